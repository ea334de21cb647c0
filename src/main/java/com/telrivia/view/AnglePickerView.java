package com.telrivia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.android.AppResources;
import com.dorralio.android.DensityView;

/**
 * A row of pie slices from which an angle can be picked. The row is shown inside an AlertDialog.
 */
public class AnglePickerView extends DensityView {
    // Metrics
    private float size = 32;

    // Selection
    private int selectedIndex = -1; // Index of the selected slot. Can be -1 if no slot is selected
    /**
     * The last entry from tickAnglesFor is always -1, so a length of 2 means a single real angle
     * plus "other".
     */
    private float[] tickAngles = null; // List of angles offered for picking. Negative angle indicates "other" action
    private boolean pressed = false; // If true, the currently selected slot is pressed down

    // Objects reused for rendering and layout
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final RectF sectorBounds = new RectF();
    private final RectF arcRect = new RectF();
    private final Rect textBounds = new Rect();
    private final Path path = new Path();

    // State
    private float centerAngle;
    private float otherAngle;

    private AngleListener listener;

    /**
     * Creates a picker with a list of angles.
     * 
     * @param centerAngle   Direction of the center of each pie slice, in rad
     * @param tickAngles    List of angles offered for picking, in rad. Negative angle means "other" action
     * @param otherAngle    Angle shown for the "other" action, in rad
     */
    public AnglePickerView(Context context, float centerAngle, float tickAngles[], float otherAngle, AngleListener listener) {
        super(context);
        setAngles(centerAngle, tickAngles, otherAngle);
        this.listener = listener;
    }

    private final void setAngles(float centerAngle, float[] tickAngles, float otherAngle) {
        this.centerAngle = centerAngle;
        this.tickAngles = tickAngles;
        this.otherAngle = otherAngle;
    }

    /**
     * Invalidates one slot
     */
    private void invalidateSlot(int idx) {
        layoutSlot(idx, sectorBounds);
        sectorBounds.inset(-0.0625f * size, -0.0625f * size);
        sectorBounds.roundOut(textBounds); // Shift to integer coordinates
        invalidate(textBounds);
    }

    /**
     * Layouts the rectangle for one slot
     */
    private void layoutSlot(int idx, RectF out) {
        // Slots are 1.1 × size wide with a 0.1 × size gap, starting 0.15 × size from the left
        // edge.
        float x = (0.15f + 1.2f * idx) * size;
        float y = (0.0625f) * size;
        out.set(x, y, x + size * 1.1f, y + size * 1.1f);
    }

    public static void show(Context context, String message, float centerAngle, float startAngle, float currentAngle, float baseSize, AngleListener listener) {
        float angles[] = tickAnglesFor(startAngle);
        float tolerance = 0.008726646f; // Half a degree, in rad
        // A NaN currentAngle means no current value, so the dialog is always shown.
        if (!Float.isNaN(currentAngle) && angles.length == 2 && Math.abs(angles[0] - currentAngle) < tolerance) {
            // The only offered angle is already set: Skip the dialog and go right ahead with the "other" action
            if (listener != null)
                listener.onAngleSelected(-1);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setMessage(message);
            AnglePickerView view = new AnglePickerView(context, centerAngle, angles, startAngle, new DismissingListener(dialog, listener));
            view.setBaseSize(baseSize);
            FrameLayout dialogLayout = new FrameLayout(context);
            dialogLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dialog.setView(dialogLayout);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.button_cancel), (DialogInterface.OnClickListener)null);

            dialog.show();
        }
    }

    // Thresholds at 93°, 132°, 180°, 228° and 267°; offered angles 90°, 135°, 225° and 270° (all in rad)
    private static float[] tickAnglesFor(float angle) {
        // Each start angle maps to nearby offered angles plus the "other" slot. Between thresholds
        // two neighbours are offered.
        if (angle < 1.6231562f)
            return new float[] { 1.5707964f, -1 };
        if (angle < 2.3038347f)
            return new float[] { 1.5707964f, 2.3561945f, -1 };
        if (angle < 3.1415927f)
            return new float[] { 2.3561945f, -1 };
        if (angle < 3.9793506f)
            return new float[] { 3.9269907f, -1 };
        if (angle < 4.660029f)
            return new float[] { 3.9269907f, 4.712389f, -1 };
        return new float[] { 4.712389f, -1 };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int idx = 0; idx < tickAngles.length; idx++) {
            float angle = tickAngles[idx];
            String text;
            if (angle < 0) {
                // "Other" value
                angle = otherAngle;
                text = AppResources.getString(R.string.pick_angle_other);
                paint.setTextSize(ScreenMetrics.textSizeSmall);
            } else {
                text = Units.formatAngle(angle);
                paint.setTextSize(ScreenMetrics.textSizeLarge);
            }

            // Layout the slot
            layoutSlot(idx, sectorBounds);

            final float radius = 1.1f * size * 0.5f;
            float x = (sectorBounds.left + sectorBounds.right) * 0.5f;
            float y = (sectorBounds.top + sectorBounds.bottom) * 0.5f;

            float dx = 0, dy = 0;
            // The offset only applies when the "other" angle is below π.
            if (otherAngle < (float)Math.PI) {
                // Shift the slice back along the center direction so that it sits centered in the slot
                dx = (float)Math.cos(centerAngle) * (-radius * 0.5f);
                dy = (float)Math.sin(centerAngle) * (-radius * 0.5f);
            }

            float tipX = x + dx;
            float tipY = y + dy;

            // Draw the "pie slice"
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffeb8a);
            arcRect.set(sectorBounds);
            arcRect.offset(dx, dy);
            arcRect.inset(0.1f * radius, 0.1f * radius);
            // Canvas arcs take degrees, so radians are divided by one degree in rad. The sweep is
            // centred on centerAngle.
            canvas.drawArc(arcRect, (centerAngle - 0.5f * angle) / 0.017453292f, angle / 0.017453292f, true, paint);
            path.rewind();
            path.moveTo(tipX + (float)Math.cos(centerAngle - 0.5f * angle) * radius, tipY + (float)Math.sin(centerAngle - 0.5f * angle) * radius);
            path.lineTo(tipX, tipY);
            path.lineTo(tipX + (float)Math.cos(centerAngle + 0.5f * angle) * radius, tipY + (float)Math.sin(centerAngle + 0.5f * angle) * radius);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0.17f * size);
            paint.setColor(0xffb0b0b0);
            canvas.drawPath(path, paint);

            // Draw the slice's angle
            paint.getTextBounds(text, 0, text.length(), textBounds);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(ScreenMetrics.scaledDpToPxFloat(6));
            paint.setColor(0x80ffffff);
            // The text is drawn twice: first a wide translucent outline as a halo, then the solid
            // fill on top.
            canvas.drawText(text, x - (textBounds.left + textBounds.right) * 0.5f, y - (textBounds.top + textBounds.bottom) * 0.5f, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff000000);
            canvas.drawText(text, x - (textBounds.left + textBounds.right) * 0.5f, y - (textBounds.top + textBounds.bottom) * 0.5f, paint);

            if (pressed && selectedIndex == idx) {
                // Highlight the pressed slot
                sectorBounds.inset(-0.0625f * size, -0.0625f * size);
                paint.setColor(0x8010a8e0);
                canvas.drawOval(sectorBounds, paint);
                paint.setColor(0xffffffff);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size to fit all slots, rounded to whole pixels
        setMeasuredDimension((int)(((tickAngles.length - 1) * 1.2f + 1.1f + 0.3f) * size + 0.5f), (int)(1.4125f * size + 0.5f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            selectedIndex = -1;
            for (int idx = 0; idx < tickAngles.length; idx++) {
                // Find the hit slot
                layoutSlot(idx, sectorBounds);
                if (sectorBounds.contains(event.getX(), event.getY()))
                    selectedIndex = idx;
            }

            if (selectedIndex >= 0) {
                pressed = true;
                invalidateSlot(selectedIndex);
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            if (selectedIndex >= 0) {
                if (pressed) {
                    pressed = false;
                    if (listener != null)
                        listener.onAngleSelected(tickAngles[selectedIndex]);
                }
                selectedIndex = -1;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (selectedIndex >= 0) {
                layoutSlot(selectedIndex, sectorBounds);
                boolean stillPressed = sectorBounds.contains(event.getX(), event.getY());
                if (stillPressed != pressed) {
                    pressed = stillPressed;
                    invalidateSlot(selectedIndex);
                }
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            if (selectedIndex >= 0) {
                if (pressed)
                    invalidateSlot(selectedIndex);
                selectedIndex = -1;
                pressed = false;
            }
            break;
        }
        }
        return true;  // Do not propagate to parent
    }

    /**
     * Must be called before layout, because measuring and drawing read size directly.
     */
    public void setBaseSize(float baseSize) {
        this.size = baseSize;
    }
}
