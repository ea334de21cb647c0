/*
 * Shows a ring with eight tick marks and a knob whose place on the ring is the value, and turns
 * touch drags into changes reported to a ValueListener. A drag is relative: on down the current
 * value and the finger's angle are stored, and each move adds the angle swept since then, so
 * touching anywhere does not make the knob jump. Snap settings shape only moves and the tick
 * positions; setValue from code never snaps. A drag starts only while a listener is set.
 */
package com.telrivia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorralio.android.view.ValueListener;

/**
 * Turn ring: a drag around its centre turns the value, in turns from 0 to 1, by the angle swept.
 * Near one of the eight directions of the snap angle the value snaps onto it; ticks mark them.
 */
public class OctoBar extends View {
    private ValueListener listener = null;
    /**
     * Fraction of a turn, kept in [0, 1) by setValue; 0 puts the knob to the right of the centre,
     * along the screen's x axis.
     */
    private float value = 0;
    private float snapAngle = 0;
    private float snapRange = 0;
    private boolean dragging = false;
    /**
     * Value and finger angle at ACTION_DOWN; every move is measured from these, not from the
     * previous move.
     */
    private float startValue, startAngle;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OctoBar(Context context) {
        super(context);
    }

    public OctoBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        // Keeps only the fractional part, so whole turns vanish: 1.25 becomes 0.25 and -0.25
        // becomes 0.75.
        this.value = value - (float) Math.floor(value);
        invalidate();
    }

    /**
     * @param snapAngle angle in rad whose eight directions, 45 degrees apart, the value snaps to
     * @param snapRange how close in rad the value must come to snap
     */
    public void setSnap(float snapAngle, float snapRange) {
        this.snapAngle = snapAngle;
        this.snapRange = snapRange;
        invalidate();
    }

    private float touchAngle(MotionEvent event) {
        // Angle of the touch around the view centre in (-pi, pi]; with y growing downwards it
        // increases clockwise on screen, the same direction onDraw uses for the knob.
        return (float) Math.atan2(event.getY() - 0.5f * getHeight(), event.getX() - 0.5f * getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cx = 0.5f * getWidth(), cy = 0.5f * getHeight();
        // The knob reaches 1.2 radius, that is 0.48 of the shorter side, so it stays inside the
        // view.
        final float radius = 0.4f * Math.min(getWidth(), getHeight());

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xff606060);
        paint.setStrokeWidth(0.15f * radius);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(0xd0ffffff);
        paint.setStrokeWidth(0.04f * radius);
        for (int i = 0; i < 8; i++) {
            double a = snapAngle + i * Math.PI / 4;
            canvas.drawLine(cx + 0.95f * radius * (float) Math.cos(a), cy + 0.95f * radius * (float) Math.sin(a),
                    cx + 1.05f * radius * (float) Math.cos(a), cy + 1.05f * radius * (float) Math.sin(a), paint);
        }

        double a = value * 2 * Math.PI;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dragging ? 0xff20a8dc : 0xffc5a000);
        canvas.drawCircle(cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), 0.2f * radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (listener != null) {
                dragging = true;
                startValue = value;
                startAngle = touchAngle(event);
                listener.onTouchStart();
                invalidate();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // When the finger crosses the left side, atan2 jumps by 2 pi; setValue's wrap to
                // [0, 1) absorbs that jump.
                float angle = (float) (2 * Math.PI * startValue) + touchAngle(event) - startAngle;
                // Nearest of the eight snap directions: with snapAngle 0 and angle 0.8, 0.8 / (pi
                // / 4) is about 1.02, which rounds to 1, so snapped is pi / 4, about 0.785.
                float snapped = snapAngle + (float) (Math.round((angle - snapAngle) / (Math.PI / 4)) * Math.PI / 4);
                // With snapRange 0.1 that example snaps, since the gap is 0.015, and the value
                // becomes 0.125; a snapRange of 0 keeps only exact hits.
                if (Math.abs(angle - snapped) <= snapRange) {
                    angle = snapped;
                }
                setValue(angle / (float) (2 * Math.PI));
                listener.onValueChanged(value);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                invalidate();
                listener.onTouchEnd();
            }
            break;
        }
        // Consumes every event, even outside a drag, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }
}
