/*
 * Draws a label centered in its bounds on the shared paint: main text above the middle, an
 * optional highlight bar, and an optional second line below. setSubText sets the second line and
 * two flags that decide whether the bar appears and which color the second line uses.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.geometry.BoundingBox2;

public class LabelCell extends InsetIconDrawable {
    private String text = null;
    private String subText = null;
    /**
     * Both flags start true, so no bar shows until setSubText passes highlight true with dimmed
     * false.
     */
    private boolean highlight = true;
    private boolean dimmed = true;
    private float textSize = 12;
    private final Rect textBounds = new Rect();

    public LabelCell(String text) {
        this.text = text;
        textSize = ScreenMetrics.textSizeSmall;
    }

    @Override
    public void drawContent(Canvas canvas, BoundingBox2 bounds) {
        if (null != text) {
            SharedPaints.sharedPaint.setStyle(Paint.Style.FILL);
            SharedPaints.sharedPaint.setTextSize(textSize);
            SharedPaints.sharedPaint.setColor(0xFF404040);
            SharedPaints.sharedPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Centering uses the ink bounds: in bounds 0..100 with text bounds left 2 and right
            // 42, x = 0.5·(100−44) = 28, which puts the ink at 30..70; the baseline sits
            // 0.3·textSize above the middle.
            canvas.drawText(text, 0.5f * (bounds.minX + bounds.maxX - textBounds.left - textBounds.right),
                    0.5f * (bounds.minY + bounds.maxY) - textSize * 0.3f, SharedPaints.sharedPaint);

            if (highlight && !dimmed) {
                SharedPaints.sharedPaint.setColor(0xFFFFEB8A);
                // The bar is 4.5·textSize wide and runs from the middle down 1.3·textSize. It is
                // drawn before the second line, whose baseline is at the middle plus textSize, so
                // that line lands on top of it.
                canvas.drawRect(0.5f * (bounds.minX + bounds.maxX) - textSize * 2.25f,
                        0.5f * (bounds.minY + bounds.maxY) + textSize * 0.0f,
                        0.5f * (bounds.minX + bounds.maxX) + textSize * 2.25f,
                        0.5f * (bounds.minY + bounds.maxY) + textSize * 1.3f,
                        SharedPaints.sharedPaint);
            }

            if (null != subText) {
                if (dimmed)
                    SharedPaints.sharedPaint.setColor(0xFFA0A0A0);
                else
                    SharedPaints.sharedPaint.setColor(0xFF404040);
                // The paint still holds textSize from above, so both lines share one size.
                SharedPaints.sharedPaint.getTextBounds(subText, 0, subText.length(), textBounds);
                canvas.drawText(subText, 0.5f * (bounds.minX + bounds.maxX - textBounds.left - textBounds.right),
                        0.5f * (bounds.minY + bounds.maxY) + textSize, SharedPaints.sharedPaint);
            }
        }
    }

    /**
     * Nothing is redrawn here; the values take effect on the next drawContent.
     */
    public void setSubText(String subText, boolean highlight, boolean dimmed) {
        this.subText = subText;
        this.highlight = highlight;
        this.dimmed = dimmed;
    }
}
