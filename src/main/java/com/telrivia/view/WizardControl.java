/*
 * Draws a wizard navigation control: a rounded band across the top half showing a caption, and
 * back and forward buttons filling the left and right bottom quarters. setState decides which
 * buttons are live and whether the forward button shows a check mark, and setText supplies the
 * caption. Touches on a live half highlight it, and releasing a highlighted half reports BACKWARD
 * or FORWARD to the DirectionListener. Until a listener is set, touches do nothing.
 */
package com.telrivia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrivia.core.ScreenMetrics;

public class WizardControl extends View {
    private DirectionListener listener = null;

    // User states
    private boolean rightPressed = false;
    /**
     * Set from touches, and only true when the matching button was enabled at the time of the
     * touch; onDraw tints the pressed half's button and its part of the top band.
     */
    private boolean leftPressed = false;
    /**
     * Supplied through setState; they shape the button outlines and decide whether a touch on a
     * half registers.
     */
    private boolean backEnabled;
    private boolean forwardEnabled;
    private boolean completed;

    /**
     * onDraw measures this directly, so setText must be called with a non-null string before the
     * first draw.
     */
    private String text;

    // Objects reused for rendering and layout
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final Path path = new Path();
    private final RectF arcRect = new RectF();
    private final Rect textBounds = new Rect();

    public WizardControl(Context context) {
        super(context);
        init();
    }

    public WizardControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private final void init() {
    }

    /**
     * Redraws at once because the enabled flags change the button outlines and the completed flag
     * changes the forward color and icon.
     */
    public void setState(boolean backEnabled, boolean forwardEnabled, boolean completed) {
        this.backEnabled = backEnabled;
        this.forwardEnabled = forwardEnabled;
        this.completed = completed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float w = getWidth(), h = getHeight();
        final float cx = 0.5f * w, cy = 0.5f * h;

        // spacing is half of each gap: the gap between the band and the buttons, and the gap
        // between the two buttons.
        final float margin = ScreenMetrics.dpToPxFloat(2.5f);
        final float corner = ScreenMetrics.dpToPxFloat(5);
        final float spacing = ScreenMetrics.dpToPxFloat(0.670f);
        final float arrowLen = ScreenMetrics.scaledDpToPxFloat(17);
        paint.setStyle(Paint.Style.FILL);

        // Background
        if (!leftPressed && !rightPressed) {
            // With nothing pressed the band is one path: a straight bottom edge at cy - spacing,
            // then both top corner arcs, closed back to the start.
            paint.setColor(0xff606060);

            path.rewind();
            path.moveTo(w - margin, cy - spacing);
            path.lineTo(margin, cy - spacing);
            arcRect.set(margin, margin, 2 * corner + margin, 2 * corner + margin);
            path.arcTo(arcRect, 180, 90);
            arcRect.set(w - margin - 2 * corner, margin, w - margin, 2 * corner + margin);
            path.arcTo(arcRect, 270, 90);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // While a half is pressed the band is split into two paths meeting at cx, so only the
            // pressed side's part is tinted along with its button.
            if (leftPressed) {
                paint.setColor(0xff20a8dc);
            } else {
                paint.setColor(0xff606060);
            }

            path.rewind();
            path.moveTo(cx, cy - spacing);
            path.lineTo(margin, cy - spacing);
            arcRect.set(margin, margin, 2 * corner + margin, 2 * corner + margin);
            path.arcTo(arcRect, 180, 90);
            path.lineTo(cx, margin);
            path.close();
            canvas.drawPath(path, paint);

            if (rightPressed) {
                paint.setColor(0xff20a8dc);
            } else {
                paint.setColor(0xff606060);
            }

            path.rewind();
            path.moveTo(w - margin, cy - spacing);
            path.lineTo(cx, cy - spacing);
            path.lineTo(cx, margin);
            arcRect.set(w - margin - 2 * corner, margin, w - margin, 2 * corner + margin);
            path.arcTo(arcRect, 270, 90);
            path.close();
            canvas.drawPath(path, paint);
        }

        // Previous page button
        if (leftPressed) {
            paint.setColor(0xff20a8dc);
        } else {
            paint.setColor(0xff606060);
        }

        path.rewind();
        // An enabled button starts at cy + spacing, leaving a gap below the band; a disabled one
        // starts 2 px above the band's bottom edge, so it merges with the band. With cy = 50 and
        // spacing = 2, the enabled top is 52, the band ends at 48 and the disabled top is 46.
        path.moveTo(cx - spacing, backEnabled ? cy + spacing : cy - spacing - 2);
        path.lineTo(cx - spacing, h - margin);
        arcRect.set(margin, h - margin - 2 * corner, 2 * corner + margin, h - margin);
        path.arcTo(arcRect, 90, 90);
        path.lineTo(margin, backEnabled ? cy + spacing : cy - spacing - 2);
        path.close();
        canvas.drawPath(path, paint);

        if (backEnabled) {
            // Centers the arrow vertically in the button. For example, h = 100, margin = 5 and
            // spacing = 2 give (52 + 95) / 2 = 73.5.
            float arrowCenterY = ((cy + spacing) + (h - margin)) * 0.5f;
            path.rewind();
            // A left-pointing triangle, arrowLen tall, reaching from 0.9 to 0.3 arrowLen in from
            // the left margin.
            path.moveTo(margin + 0.90f * arrowLen, arrowCenterY - 0.5f * arrowLen);
            path.lineTo(margin + 0.30f * arrowLen, arrowCenterY);
            path.lineTo(margin + 0.90f * arrowLen, arrowCenterY + 0.5f * arrowLen);
            path.close();

            paint.setColor(0xd0ffffff);
            canvas.drawPath(path, paint);
        }

        // Next page button
        if (rightPressed) {
            // The pressed color takes precedence over the completed color.
            paint.setColor(0xff20a8dc);
        } else if (completed) {
            paint.setColor(0xff285828);
        } else {
            paint.setColor(0xff606060);
        }

        path.rewind();
        path.moveTo(cx + spacing, forwardEnabled ? cy + spacing : cy - spacing - 2);
        path.lineTo(w - margin, forwardEnabled ? cy + spacing : cy - spacing - 2);
        arcRect.set(w - margin - 2 * corner, h - margin - 2 * corner, w - margin, h - margin);
        path.arcTo(arcRect, 0, 90);
        path.lineTo(cx + spacing, h - margin);
        path.close();
        canvas.drawPath(path, paint);

        if (forwardEnabled) {
            float arrowCenterY = ((cy + spacing) + (h - margin)) * 0.5f;

            // In the completed state the arrow is replaced by a check mark made of two
            // round-capped strokes centered in the right button.
            if (completed) {
                // Draw a completion arrow
                paint.setColor(0xffd8e1d8);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(ScreenMetrics.scaledDpToPxFloat(3));
                float arrowCenterX = ((cx + spacing) + (w - margin)) * 0.5f;
                float arrowSize = 0.4f * arrowLen;
                canvas.drawLine(arrowCenterX - 0.75f * arrowSize, arrowCenterY, arrowCenterX, arrowCenterY + arrowSize, paint);
                canvas.drawLine(arrowCenterX, arrowCenterY + arrowSize, arrowCenterX + arrowSize, arrowCenterY - arrowSize, paint);
            } else {
                // Draw a "next page" arrow
                paint.setColor(0xd0ffffff);

                path.rewind();
                path.moveTo(w - margin - 0.90f * arrowLen, arrowCenterY - 0.5f * arrowLen);
                path.lineTo(w - margin - 0.30f * arrowLen, arrowCenterY);
                path.lineTo(w - margin - 0.90f * arrowLen, arrowCenterY + 0.5f * arrowLen);
                path.close();
                canvas.drawPath(path, paint);
            }
        }

        // Text
        paint.setColor(0xffffffff);
        paint.setTextSize(ScreenMetrics.textSizeSmall);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Centers the text horizontally from its measured bounds. The baseline sits at the band's
        // vertical middle plus 0.35 of the text size, which lowers the glyphs so they appear
        // centered.
        canvas.drawText(text, (w - textBounds.left - textBounds.right) * 0.5f, (margin + (cy - spacing)) * 0.5f + ScreenMetrics.textSizeSmall * 0.35f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allow the control to occupy all the space it gets
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            if (listener != null) {
                // The press goes to the half under the finger only if that half's button is
                // enabled; a touch on a disabled half leaves both flags false, so the release
                // reports nothing.
                if (event.getX() < getWidth() * 0.5f) {
                    leftPressed = backEnabled;
                } else {
                    rightPressed = forwardEnabled;
                }
                invalidate();
            }
            break;
        }
        // UP and CANCEL are handled alike: a still-pressed left half reports BACKWARD, and
        // otherwise FORWARD is reported. The flags are cleared and a redraw is queued before the
        // listener is called.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (leftPressed || rightPressed) {
                Direction dir = Direction.FORWARD;
                if (leftPressed) {
                    dir = Direction.BACKWARD;
                }
                leftPressed = false;
                rightPressed = false;
                invalidate();
                if (listener != null) {
                    listener.onDirectionChanged(dir);
                }
            }
            break;
        case MotionEvent.ACTION_MOVE: {
            if (listener != null) {
                // Both flags are recomputed from the position, so sliding across cx moves the
                // press to the other half if it is enabled. Leaving the view clears both flags, so
                // the release does nothing.
                boolean stillLeftPressed = backEnabled
                    && event.getX() >= 0 && event.getX() < getWidth() * 0.5f
                    && event.getY() >= 0 && event.getY() < getHeight();
                boolean stillRightPressed = forwardEnabled
                    && event.getX() >= getWidth() * 0.5f && event.getX() < getWidth()
                    && event.getY() >= 0 && event.getY() < getHeight();
                // Redraws only when a flag actually changes, not on every move event.
                if (stillLeftPressed != leftPressed || stillRightPressed != rightPressed) {
                    leftPressed = stillLeftPressed;
                    rightPressed = stillRightPressed;
                    invalidate();
                }
            }
            break;
        }
        }

        return true;
    }

    public void setListener(DirectionListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
