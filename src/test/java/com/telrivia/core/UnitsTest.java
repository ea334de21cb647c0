/*
 * Checks Units formatting, rounding and typed input in metric and US imperial modes. The imperial
 * switch is static state, so tearDown returns it to metric after every test. Typed lengths go
 * through the real length dialog: the helper taps keys on its NumberInputView by screen position,
 * confirms the dialog and returns what the listener received.
 */
package com.telrivia.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorralio.android.AppResources;
import com.telrivia.Dialogs;
import com.telrivia.view.NumberInputView;
import com.telrivia_lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
	/**
	 * Stands for the separator key in the key lists passed to type.
	 */
	private static final int DOT = -1;
	private float entered;

	@Before
	public void setUp() {
		AppResources.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Units.setUsImperial(false);
	}

	@Test
	public void metricUnits() {
		Units.setUsImperial(false);
		assertEquals(1.23f, Units.roundLength(1.234f), 1e-6f);
		assertEquals("4.25 m", Units.formatLength(4.25f));
		assertEquals("4.25", Units.formatLengthShort(4.249f));
		assertEquals("20.00 m\u00B2", Units.formatArea(20));
		assertEquals("90\u00B0", Units.formatAngle((float) Math.PI / 2));
	}

	@Test
	public void usImperialUnitsHoldAcrossScreens() {
		Units.setUsImperial(true);
		Units.init();
		assertTrue(Units.isUsImperial());
		// 5 m = 196.85 in, to the quarter inch 196 3/4 in
		assertEquals(196.75f * 0.0254f, Units.roundLength(5), 1e-5f);
		assertEquals("16' 4\u00BE\"", Units.formatLength(5));
		assertEquals("1'0", Units.formatLengthShort(0.3048f));
		// 20 m² is about 215.3 sq ft, shown as a whole number.
		assertEquals("215 sq ft", Units.formatArea(20));
		// the smallest item size, 0.1 m, is shown as 4 inches
		assertEquals("0' 4\"", Units.formatLength(Units.roundLength(0.1f)));
	}

	@Test
	public void lengthsTyped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Units.setUsImperial(true);
		assertEquals(Float.NaN, type(activity), 0);
		// 12'6½
		assertEquals(12.5417f * 0.3048f, type(activity, 1, 2, DOT, 6, 8), 1e-4f);
		assertEquals("12' 6\u00BD\"", Units.formatLength(entered));

		Units.setUsImperial(false);
		assertEquals(2.35f, type(activity, 2, DOT, 3, 5), 1e-6f);
	}

	/**
	 * Types the keys into the length dialog and confirms it.
	 */
	private float type(Activity activity, int... keys) {
		Dialogs.showLengthInput(activity, R.string.input_wall, -1, value -> entered = value);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberInputView input = find(dialog.getWindow().getDecorView());
		input.setTextSize(20);
		float unit = 52;
		for (int key : keys) {
			// Keys 1 to 9 fill a three-column grid row by row; 0 and the separator sit in column
			// 3, rows 2 and 1. For example, key 5 gives column 1, row 1.
			int col = key == DOT ? 3 : key == 0 ? 3 : (key - 1) % 3;
			int row = key == DOT ? 1 : key == 0 ? 2 : (key - 1) / 3;
			// Key centres scale with unit, here 52 px, so key 5 lands at x = 2.6 * 52 = 135.2 and
			// y = 3.35 * 52 = 174.2.
			float x = (col * 1.65f + 0.95f) * unit, y = (row * 1.15f + 2.2f) * unit;
			long now = SystemClock.uptimeMillis();
			input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		}
		// Cleared so that a value left from an earlier call cannot be returned if the listener
		// does not fire.
		entered = 0;
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks queued on the main looper, so a listener delivered through it has run
		// before entered is read.
		shadowOf(Looper.getMainLooper()).idle();
		return entered;
	}

	/**
	 * Depth-first search for the first NumberInputView under the view; null if there is none.
	 */
	private static NumberInputView find(View view) {
		if (view instanceof NumberInputView)
			return (NumberInputView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NumberInputView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
