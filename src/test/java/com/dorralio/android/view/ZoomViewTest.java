/*
 * Drives ZoomView with hand-made touch events and checks, through a listener, the data-to-screen
 * transform the view passes on. The view is laid out by hand at 400 x 200 px before the content
 * bounds are set, so the fit can be worked out in pixels.
 */
package com.dorralio.android.view;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {

	private static void touch(ZoomView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Calls onTouchEvent directly, with down and event time both taken from the current
		// uptime.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The content is fitted and centred, touches map to data space, and an allowed move pans. */
	@Test
	public void touchMapsToDataAndPans() {
		ZoomView view = new ZoomView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 400, 200);
		// 10 x 10 data units in 400 x 200 px: 20 px per unit, centred with 100 px on each side.
		view.setContentBounds(new BoundingBox2(0, 0, 10, 10), 1000, 0.5f, 0.5f, true);
		final Point down = new Point();
		view.setListener(new ZoomListener() {
			public void drawData(Canvas canvas, Transform dataToScreen) {}
			public void onTouchDown(Point screenPoint, Transform dataToScreen) {
				// Keeps the touch position converted back into data units for the asserts below.
				dataToScreen.inverseTransformPoint(screenPoint, down);
			}
			public void onTouchMove(Point screenPoint, Transform dataToScreen) {}
			public void onTouchUp() {}
			public boolean isPanAllowed() { return true; }
		});

		touch(view, MotionEvent.ACTION_DOWN, 300, 100);
		// Touch at x = 300 gives (300 - 100) / 20 = 10 data units, and y = 100 / 20 = 5.
		assertEquals(10, down.x, 1e-4f);
		assertEquals(5, down.y, 1e-4f);

		touch(view, MotionEvent.ACTION_MOVE, 320, 110);
		Point screen = new Point();
		// After a move of 20 px right and 10 px down, the data point grabbed at down must sit
		// under the finger again, so the pan shifted the content by exactly the finger's offset.
		view.getDataToScreen().transformPoint(down, screen);
		assertEquals(320, screen.x, 1e-3f);
		assertEquals(110, screen.y, 1e-3f);
		touch(view, MotionEvent.ACTION_UP, 320, 110);
	}
}
