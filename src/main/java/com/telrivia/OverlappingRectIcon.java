/*
 * Draws two overlapping rounded squares around the centre: an outlined one toward the lower left,
 * then a filled one toward the upper right painted over it.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dorralio.android.view.ThumbDrawer;

public class OverlappingRectIcon implements ThumbDrawer {
    private final RectF rect = new RectF();

    @Override
    public void drawThumb(Canvas canvas, int width, int height) {
        float centerX = 0.5f * width;
        float centerY = 0.5f * height;
        float scale = 0.3f;
        float lineWidth = 0.09f * 1.25f;
        float size = scale * Math.min(centerX, centerY);
        float scale2 = 1.1f;
        // Arm size is 0.33 of the smaller half-dimension; each square is 1.4 sizes wide, and the
        // two share the middle 0.8 size. For a 100x80 view, 40 gives size 13.2 and a 3.375px
        // stroke.
        size = scale2 * size;
        float cornerRadius = 0.125f * lineWidth * Math.min(centerX, centerY);
        SharedPaints.sharedPaint.setColor(-593710);
        SharedPaints.sharedPaint.setStrokeWidth(lineWidth * Math.min(centerX, centerY) * 0.75f);
        SharedPaints.sharedPaint.setStyle(Paint.Style.STROKE);
        rect.set(centerX - size, centerY - 0.4f * size, centerX + 0.4f * size, centerY + size);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaints.sharedPaint);
        // Switching to FILL_AND_STROKE after the outline lets the second square cover the overlap,
        // so it reads as in front.
        SharedPaints.sharedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rect.set(centerX - 0.4f * size, centerY - size, centerX + size, centerY + 0.4f * size);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaints.sharedPaint);
    }
}
