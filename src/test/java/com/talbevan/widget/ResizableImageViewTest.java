/*
 * Puts a ResizableImageView in a 200 by 200 frame and feeds it hand-built touch events. The cases
 * check the image matrix after fitting, double taps, drags and pinches. matrix reports scale, x
 * offset and y offset, and touch sends a MotionEvent with one pointer per x,y pair straight to
 * onTouchEvent.
 */
package com.talbevan.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResizableImageViewTest {
	private ResizableImageView view;

	/** A 100x50 drawable in a 200x200 view: fitted it is 200x100 at y 50. */
	@Before
	public void setUp() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		view = new ResizableImageView(parent.getContext());
		parent.addView(view);
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(100);
		drawable.setIntrinsicHeight(50);
		view.setImageDrawable(drawable);
		int exactly = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
		parent.measure(exactly, exactly);
		parent.layout(0, 0, 200, 200);
	}

	/** Scale, x and y of the image matrix. */
	private String matrix() {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X] + " " + values[Matrix.MTRANS_X] + " " + values[Matrix.MTRANS_Y];
	}

	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Pointers get ids 0, 1 and so on in order, and the down time and event time are the same
		// instant.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void doubleTapTogglesFitAndFill() {
		// Fit: 200 wide over 100 is scale 2, and the 100-high image sits at y = (200 - 100) / 2 =
		// 50.
		assertEquals("2.0 0.0 50.0", matrix());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Two downs at one point count as a double tap here, with no up in between.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Fill: 200 high over 50 is scale 4, which makes the image 400 wide, centred at x = (200 -
		// 400) / 2 = -100.
		assertEquals("4.0 -100.0 0.0", matrix());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals("2.0 0.0 50.0", matrix());
	}

	@Test
	public void dragKeepsTheImageCentreInside() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 130, 90);
		// Moving by 30 and -10 from the fitted offsets 0, 50 gives 30, 40.
		assertEquals("2.0 30.0 40.0", matrix());
		touch(MotionEvent.ACTION_MOVE, -150, 300);
		// The raw offsets -250, 250 are clamped so the image centre stays in the view. With the
		// 200 by 100 image, x stays within -100..100 and y within -50..150.
		assertEquals("2.0 -100.0 150.0", matrix());
	}

	@Test
	public void pinchZoomsFromItsMidPointButNotBelowFit() {
		touch(MotionEvent.ACTION_DOWN, 50, 100);
		// A second finger too close to start a pinch must not spoil the next one.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 52, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 52, 100);
		// The real pinch starts 100 apart with its midpoint at 100, 100.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100);
		touch(MotionEvent.ACTION_MOVE, 25, 100, 175, 100);
		// Spreading to 150 apart scales 2 by 150 / 100, giving 3. The image point under the
		// midpoint, at 50, 25, stays there, so x = 100 - 50 * 3 = -50 and y = 100 - 25 * 3 = 25.
		assertEquals("3.0 -50.0 25.0", matrix());
		touch(MotionEvent.ACTION_MOVE, 75, 100, 125, 100);
		// Closing to 50 apart would go below the fitted scale of 2, and the matrix stays as it
		// was.
		assertEquals("3.0 -50.0 25.0", matrix());
	}

	@Test
	public void imageFromTheLayoutIsFitted() {
		view = new ResizableImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/premium_icon").build());
		// Only layout is called, with no parent or measure, and that alone fits the image.
		view.layout(0, 0, 200, 200);
		// Scale 10 with no offset means the icon's drawable is 20 by 20 here and fills the view.
		assertEquals("10.0 0.0 0.0", matrix());
	}
}
