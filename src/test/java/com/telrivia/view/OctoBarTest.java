/*
 * Drives an OctoBar with synthetic touches and records what it reports to its ValueListener,
 * checking that a drag around the centre turns the value by the swept angle and snaps it near an
 * eighth of a turn.
 */
package com.telrivia.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorralio.android.view.ValueListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OctoBarTest {

    private static void touch(OctoBar bar, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A drag turns the value by the swept angle and snaps it near the eight directions. */
    @Test
    public void dragReportsTurnedValue() {
        OctoBar bar = new OctoBar(RuntimeEnvironment.getApplication());
        // A 200 by 200 layout puts the centre at (100, 100); the down touch at (200, 100) sets the
        // start angle.
        bar.layout(0, 0, 200, 200);
        // 0.0698 rad is about 4 degrees, the snapping range that the second move relies on.
        bar.setSnap(0, 0.0698f);
        bar.setValue(0.5f);
        final List<String> calls = new ArrayList<>();
        bar.setListener(new ValueListener() {
            public void onTouchStart() { calls.add("start"); }
            // Locale.ROOT keeps a dot as the decimal separator, so the string matches whatever the
            // device locale is.
            public void onValueChanged(float value) { calls.add(String.format(java.util.Locale.ROOT, "%.3f", value)); }
            public void onTouchEnd() { calls.add("end"); }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 200, 100);
        // A quarter turn clockwise on screen.
        touch(bar, MotionEvent.ACTION_MOVE, 100, 200);
        // 43 degrees from the start, within 4 degrees of 45, snaps to 1/8 turn.
        double a = Math.toRadians(43);
        touch(bar, MotionEvent.ACTION_MOVE, 100 + 100 * (float) Math.cos(a), 100 + 100 * (float) Math.sin(a));
        touch(bar, MotionEvent.ACTION_UP, 100, 200);

        // 0.5 plus a quarter turn gives 0.750; 43 degrees is 0.1194 of a turn, but snapping to 45
        // degrees gives 0.5 + 0.125 = 0.625.
        assertEquals("[start, 0.750, 0.625, end]", calls.toString());
    }
}
