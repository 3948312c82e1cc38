package com.talbevan.meet24.a;

/**
 * A user as the grid shows it.
 */
public class ab {
	private final Picture avatar;
	private final Picture badge;
	private final int gifts;
	private final int lookAtMe;
	private final boolean premium;
	private final String name;
	private final int rating;

	public ab(Picture avatar, Picture badge, int gifts, int lookAtMe, boolean premium, String name,
			int rating) {
		this.avatar = avatar;
		this.badge = badge;
		this.gifts = gifts;
		this.lookAtMe = lookAtMe;
		this.premium = premium;
		this.name = name;
		this.rating = rating;
	}

	/** The avatar picture. */
	public Picture abstract_() {
		return avatar;
	}

	/** The badge picture. */
	public Picture Р() {
		return badge;
	}

	/** The gift count. */
	public int giftId() {
		return gifts;
	}

	/** The look-at-me count. */
	public int protected_() {
		return lookAtMe;
	}

	/** Whether the user is premium. */
	public boolean throw_() {
		return premium;
	}

	/** The name shown. */
	public String userId() {
		return name;
	}

	/** The rating. */
	public int implements_() {
		return rating;
	}
}
