/*
 * Binds one User to a UserGridItemView, lays it out 200 wide, and checks its size, child
 * positions, texts, badges and the downloaded avatar. Private children are read by field name
 * through reflection, so renaming a field in the view breaks this test.
 */
package com.talbevan.meet24;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevan.meet24.a.Picture;
import com.talbevan.meet24.a.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserGridItemViewTest {

	private static View child(UserGridItemView view, String field) {
		return ReflectionHelpers.getField(view, field);
	}

	@Test
	public void showsTheBoundUser() throws Exception {
		UserGridItemView view = new UserGridItemView(RuntimeEnvironment.getApplication());
		try (LocalServer images = new LocalServer("127.0.0.1", 0, "image/png", LocalServer.png(30, 20))) {
			view.setShowRating(true);
			view.bind(new User(new Picture(images.url("/avatar.png")), new Picture(images.url("/badge.png")),
					3, 1, true, "Anna", 7), 4);
			view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			assertEquals(200, view.getMeasuredHeight());
			ImageView avatar = view.getAvatarView();
			assertEquals(1, avatar.getLeft());
			// Left 1 and bottom 199 in a 200 square put the avatar 1 pixel in from those edges.
			assertEquals(199, avatar.getBottom());
			assertEquals("3", ((TextView) child(view, "giftText")).getText().toString());
			assertEquals(View.VISIBLE, child(view, "lookBadgeView").getVisibility());
			assertEquals(View.VISIBLE, child(view, "premiumView").getVisibility());
			TextView name = (TextView) child(view, "nameView");
			// With ratings shown, the name text is the rating, a space, then the name.
			assertEquals("7 Anna", name.getText().toString());
			assertEquals(196, name.getBottom());
			assertEquals(4, avatar.getTag(R.id.position_tag));

			// The avatar downloads on a worker thread and is set from the main looper; its 30 by
			// 20 size matches the served png.
			LocalServer.idleMainUntil(() -> avatar.getDrawable() != null);
			assertEquals(30, avatar.getDrawable().getIntrinsicWidth());
			assertEquals(20, avatar.getDrawable().getIntrinsicHeight());

			view.bind(new User(new Picture(images.url("/avatar.png")), new Picture(images.url("/badge.png")),
					0, 1, true, "Anna", 7), 4);
			// Rebinding with zero gifts clears the gift text instead of showing 0.
			assertEquals("", ((TextView) child(view, "giftText")).getText().toString());
		}
		// Called after the server has closed; these calls only change visibility, to GONE.
		view.hideLookBadge();
		view.hidePremiumIcon();
		assertEquals(View.GONE, child(view, "lookBadgeView").getVisibility());
		assertEquals(View.GONE, child(view, "premiumView").getVisibility());
	}
}
