/*
 * Draws a plus sign from two round-capped strokes crossing at the centre.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorralio.android.view.ThumbDrawer;

public class PlusIconDrawable implements ThumbDrawer {
    @Override
    public void drawThumb(Canvas canvas, int width, int height) {
        float centerX = 0.5f * width;
        float centerY = 0.5f * height;
        float scale = 0.3f;
        float lineWidth = 0.09f * 1.25f;
        // Each arm reaches size from the centre: for 100x80, 40 gives 12px arms, a 24px bar and a
        // 4.5px stroke.
        float size = scale * Math.min(centerX, centerY);

        SharedPaints.sharedPaint.setStyle(Paint.Style.STROKE);
        SharedPaints.sharedPaint.setStrokeCap(Paint.Cap.ROUND);
        SharedPaints.sharedPaint.setStrokeWidth(lineWidth * Math.min(centerX, centerY));
        SharedPaints.sharedPaint.setColor(-593710);
        canvas.drawLine(centerX, centerY - size, centerX, centerY + size, SharedPaints.sharedPaint);
        canvas.drawLine(centerX - size, centerY, centerX + size, centerY, SharedPaints.sharedPaint);
    }
}
