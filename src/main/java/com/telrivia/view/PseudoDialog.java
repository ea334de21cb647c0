/*
 * Lays out its parts in onDraw by narrowing a free horizontal span: the badge takes room from the
 * left, the button from the right, and the title and info text fill what remains. The button
 * rectangle is computed while drawing and reused by onTouchEvent for hit tests, so touches are
 * matched against the last drawn layout. Setters only store values and request a redraw. A click
 * is reported only for a press that began on the button and is released while still on it.
 */
package com.telrivia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrivia.ButtonStateDrawable;
import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.TextLayout;
import com.dorralio.android.view.CheckState;

/**
 * Panel shown in the layout instead of a dialog: a status badge on the left, a title over a wrapped
 * info text, and a button on the right whose release is reported to the listener. Parts without
 * text (or status NONE) are left out.
 */
public class PseudoDialog extends View {
    private ButtonClickListener listener = null;
    private String title = null;
    private String buttonText = null;
    private String statusText = null;
    private LoadStatus status = LoadStatus.NONE;
    /**
     * Whether the button is drawn pressed; true only while an armed press is inside the button
     * rectangle.
     */
    private boolean pressed = false;
    /**
     * Whether the current press began on the button while a listener was set; recomputed on every
     * ACTION_DOWN.
     */
    private boolean armed = false;

    private final TextLayout infoLayout = new TextLayout();
    private final ButtonStateDrawable buttonDrawer = new ButtonStateDrawable(0xffa0a0a0);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final RectF buttonRect = new RectF();
    private final RectF infoRect = new RectF();
    private final Rect textBounds = new Rect();

    public PseudoDialog(Context context) {
        super(context);
    }

    public PseudoDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the instruction shown as info text and the title above it.
     */
    public void show(String info, String title) {
        this.title = title;
        setInfo(info);
    }

    public void setInfo(String info) {
        infoLayout.setText(info);
        invalidate();
    }

    /**
     * @param text short text in the badge, e.g. the number of missing values
     */
    public void setStatus(LoadStatus status, String text) {
        this.status = status;
        this.statusText = text;
        invalidate();
    }

    public void setButtonText(String text) {
        this.buttonText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float w = getWidth(), h = getHeight();
        final float margin = ScreenMetrics.scaledDpToPxFloat(8);
        final float textSize = ScreenMetrics.textSizeSmall;
        // Free span for the title and info; the badge moves left right, the button moves right
        // left.
        float left = margin, right = w - margin;
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        if (status != LoadStatus.NONE) {
            // The badge is 1.6 text sizes wide and vertically centred: for a text size of 30 px
            // the radius is 24 px, and left then moves by 48 px plus one margin.
            float radius = 0.8f * textSize;
            paint.setColor(status == LoadStatus.ERROR ? 0xffd03030 : 0xffc5a000);
            canvas.drawCircle(left + radius, 0.5f * h, radius, paint);
            if (statusText != null) {
                paint.setColor(0xffffffff);
                paint.getTextBounds(statusText, 0, statusText.length(), textBounds);
                // The measured bounds are offsets from the text origin, so subtracting their
                // middle puts the centre of the drawn glyphs on the circle's centre.
                canvas.drawText(statusText, left + radius - 0.5f * (textBounds.left + textBounds.right),
                        0.5f * h - 0.5f * (textBounds.top + textBounds.bottom), paint);
            }
            left += 2 * radius + margin;
        }

        if (buttonText != null) {
            paint.getTextBounds(buttonText, 0, buttonText.length(), textBounds);
            // The button spans the full height and is the text's width plus four margins wide,
            // aligned to the right edge of the free span.
            buttonRect.set(right - textBounds.width() - 4 * margin, 0, right, h);
            canvas.save();
            // drawState is given only a width and height, so the canvas is moved to the button's
            // corner and restored afterwards.
            canvas.translate(buttonRect.left, buttonRect.top);
            buttonDrawer.drawState(canvas, (int) buttonRect.width(), (int) buttonRect.height(),
                    pressed ? CheckState.PRESSING : CheckState.UNCHECKED);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            canvas.drawText(buttonText, buttonRect.centerX() - 0.5f * (textBounds.left + textBounds.right),
                    buttonRect.centerY() - 0.5f * (textBounds.top + textBounds.bottom), paint);
            // Text to the left of the button stops one margin short of it.
            right = buttonRect.left - margin;
        }

        paint.setColor(0xff404040);
        float top = margin;
        if (title != null) {
            paint.setFakeBoldText(true);
            // The title baseline sits 0.85 text sizes below the top margin, and the info rectangle
            // begins 1.125 text sizes further down.
            canvas.drawText(title, left, top + 0.85f * textSize, paint);
            paint.setFakeBoldText(false);
            top += 1.125f * textSize;
        }
        // The info text gets what is left: between badge or margin and button or margin, from
        // below the title to one margin above the bottom.
        infoRect.set(left, top, right, h - margin);
        infoLayout.draw(canvas, infoRect, false, title == null, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Only a press that starts on the button can complete.
            armed = buttonText != null && listener != null && buttonRect.contains(event.getX(), event.getY());
            // fall through
        case MotionEvent.ACTION_MOVE: {
            // Sliding off the button releases the press; sliding back restores it.
            boolean inside = armed && buttonRect.contains(event.getX(), event.getY());
            // Redraws only when the pressed look actually changes.
            if (inside != pressed) {
                pressed = inside;
                invalidate();
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            // pressed can only be true after an armed down, and arming required a listener, so
            // listener is set here.
            if (pressed) {
                pressed = false;
                invalidate();
                listener.onButtonClick();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture clears the press without a click; armed stays as it is until the
            // next down recomputes it.
            pressed = false;
            invalidate();
            break;
        }
        return true;
    }
}
