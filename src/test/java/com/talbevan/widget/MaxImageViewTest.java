/*
 * Measures a MaxImageView holding a 100 by 50 drawable under four pairs of measure specs. The
 * cases check that it takes the largest size the specs allow at the drawable's 2 to 1 ratio.
 */
package com.talbevan.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxImageViewTest {

	private static String measure(int widthSpec, int heightSpec) {
		MaxImageView view = new MaxImageView(RuntimeEnvironment.getApplication());
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(100);
		drawable.setIntrinsicHeight(50);
		view.setImageDrawable(drawable);
		view.measure(widthSpec, heightSpec);
		return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
	}

	@Test
	public void fitsTheDrawableInTheBoundsKeepingItsRatio() {
		int unbound = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// At most 300 wide gives 300 by 150. The image grows past its own size, and the ratio wins
		// over the exact height of 300.
		assertEquals("300x150", measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY)));
		assertEquals("200x100", measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), unbound));
		// A height of at most 30 gives a width of 60 from the ratio.
		assertEquals("60x30", measure(unbound, MeasureSpec.makeMeasureSpec(30, MeasureSpec.AT_MOST)));
		// With no bounds, the drawable's own 100 by 50 is kept.
		assertEquals("100x50", measure(unbound, unbound));
	}
}
