/*
 * Draws text centered in its bounds on the shared paint, either on one line or split into two. It
 * splits when built with wrap true and the text has a space, or when a single line would be wider
 * than the bounds; the split falls at the space nearest the middle.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.geometry.BoundingBox2;

public class WrappedLabel extends InsetIconDrawable {
    private String text = null;
    private int color = 0xFF404040;
    private boolean wrap = false;
    private final Rect textBounds = new Rect();
    private float textSize;

    public WrappedLabel(String text) {
        this.text = text;
        textSize = ScreenMetrics.textSizeSmall;
    }

    public WrappedLabel(String text, int color) {
        this(text);
        this.color = color;
    }

    public WrappedLabel(String text, int color, boolean wrap) {
        this(text);
        this.color = color;
        this.wrap = wrap;
    }

    @Override
    public void drawContent(Canvas canvas, BoundingBox2 bounds) {
        if (null != text) {
            SharedPaints.sharedPaint.setStyle(Paint.Style.FILL);
            SharedPaints.sharedPaint.setTextSize(textSize);
            SharedPaints.sharedPaint.setColor(color);
            // The local shadows the field, and the third constructor is the only place the field
            // is set.
            boolean wrap = this.wrap && (text.indexOf(' ') >= 0);
            if (!wrap) {
                String s = text;
                // The one-line branch below also centers with this measurement, so it must run
                // whenever that branch can be reached.
                SharedPaints.sharedPaint.getTextBounds(s, 0, s.length(), textBounds);
                wrap = (textBounds.width() > bounds.getWidth());
            }
            if (wrap) {
                // split at the space closest to the middle, or in the middle if there is none
                int mid = -1;
                for (int i = 0; i < text.length(); i++) {
                    if (' ' != text.charAt(i))
                        continue;
                    // |2i − (len−1)| is twice the distance from the center, and the strict < keeps
                    // the earlier space on a tie, so "ab cd ef" splits at index 2 into "ab" and
                    // "cd ef".
                    if (mid < 0)
                        mid = i;
                    else if (Math.abs(2 * i - text.length() + 1) < Math.abs(2 * mid - text.length() + 1))
                        mid = i;
                }
                // The second line starts after the space, so the space itself is dropped.
                int rstart = mid + 1;
                if (mid < 0)
                    rstart = mid = (text.length() + 1) / 2;
                String s = text.substring(0, mid);
                SharedPaints.sharedPaint.getTextBounds(s, 0, s.length(), textBounds);
                // The first line's baseline is 0.3·textSize above the middle, and the second
                // line's is textSize below it.
                canvas.drawText(s, 0.5f * (bounds.minX + bounds.maxX - textBounds.left - textBounds.right),
                        0.5f * (bounds.minY + bounds.maxY) - textSize * 0.3f, SharedPaints.sharedPaint);
                s = text.substring(rstart);
                SharedPaints.sharedPaint.getTextBounds(s, 0, s.length(), textBounds);
                canvas.drawText(s, 0.5f * (bounds.minX + bounds.maxX - textBounds.left - textBounds.right),
                        0.5f * (bounds.minY + bounds.maxY) + textSize, SharedPaints.sharedPaint);
            } else {
                // A single line sits lower, with its baseline 0.35·textSize below the middle.
                canvas.drawText(text, 0.5f * (bounds.minX + bounds.maxX - textBounds.left - textBounds.right),
                        0.5f * (bounds.minY + bounds.maxY) + textSize * 0.35f, SharedPaints.sharedPaint);
            }
        }
    }
}
