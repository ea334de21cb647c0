/*
 * Draws a favorites badge bitmap with a capital letter over it, inside the bounds that
 * InsetIconDrawable.drawThumb computes. The bitmap, its source rect, the letter and the text size
 * are fixed once in the constructor, and drawContent only lays them out relative to the bounds
 * height.
 */
package com.telrivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.AppResources;
import com.dorralio.geometry.BoundingBox2;
import com.telrivia_lite.R;

public class FavoriteLetterIcon extends InsetIconDrawable {
    private Bitmap bitmap = null;
    private String letter = null;
    private float textSize = 12;
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    private final Rect textBounds = new Rect();

    public FavoriteLetterIcon(int letterIndex) {
        bitmap = AppResources.decodeResource(R.drawable.favorites2);
        if (bitmap != null) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // Character code 65 plus the index, so index 0 gives "A" and index 2 gives "C".
        letter = String.format("%c", 65 + letterIndex);
        textSize = ScreenMetrics.textSizeSmall;
    }

    @Override
    public void drawContent(Canvas canvas, BoundingBox2 bounds) {
        // One color is set before both draws and serves as the bitmap paint and the text color.
        SharedPaints.sharedPaint.setColor(-8355712);
        if (bitmap != null) {
            // The bitmap box runs from 0.23 of the bounds height left of minX to 0.78 right of it,
            // about one height wide and the full height tall.
            dstRect.set(
                    bounds.minX - 0.23f * bounds.getHeight(),
                    bounds.minY,
                    bounds.minX + 0.78f * bounds.getHeight(),
                    bounds.maxY
            );
            canvas.drawBitmap(bitmap, srcRect, dstRect, SharedPaints.sharedPaint);
        }
        if (letter != null) {
            SharedPaints.sharedPaint.setStyle(Paint.Style.FILL);
            SharedPaints.sharedPaint.setTextSize(textSize);
            SharedPaints.sharedPaint.getTextBounds(letter, 0, letter.length(), textBounds);
            // The letter starts 0.55 of the height right of minX; its baseline sits 0.35 of the
            // text size below the vertical centre, so capitals look centred.
            canvas.drawText(
                    letter,
                    bounds.minX + 0.55f * bounds.getHeight(),
                    0.5f * (bounds.minY + bounds.maxY) + 0.35f * textSize,
                    SharedPaints.sharedPaint
            );
        }
    }
}
