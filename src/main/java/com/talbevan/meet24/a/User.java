/*
 * Immutable holder of one user's grid data, set in the constructor and read back through the
 * getters. The two Pictures fetch their images only when they are shown.
 */
package com.talbevan.meet24.a;

/**
 * A user as the grid shows it.
 */
public class User {
	private final Picture avatar;
	private final Picture badge;
	/**
	 * UserGridItemViewTest expects a count of 3 to show as "3" and a count of 0 to show no text.
	 */
	private final int gifts;
	private final int lookAtMe;
	private final boolean premium;
	private final String name;
	/**
	 * Shown before the name, as "7 Anna", when the grid item shows ratings.
	 */
	private final int rating;

	public User(Picture avatar, Picture badge, int gifts, int lookAtMe, boolean premium, String name,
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
	public Picture getAvatar() {
		return avatar;
	}

	/** The badge picture. */
	public Picture getBadge() {
		return badge;
	}

	/** The gift count. */
	public int getGiftCount() {
		return gifts;
	}

	/** The look-at-me count. */
	public int getLookAtMe() {
		return lookAtMe;
	}

	/** Whether the user is premium. */
	public boolean isPremium() {
		return premium;
	}

	/** The name shown. */
	public String getName() {
		return name;
	}

	/** The rating. */
	public int getRating() {
		return rating;
	}
}
