/*
 * Draws a two-stroke check mark in the thumb area with round caps; both strokes share the point
 * below the centre, so they join there.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorralio.android.view.ThumbDrawer;

public class CheckmarkIconDrawable implements ThumbDrawer {
    @Override
    public void drawThumb(Canvas canvas, int width, int height) {
        // Sizes follow the smaller half-dimension: for 100x60 that is 30, giving arm size 9 and
        // stroke 3.375, with strokes from (43.25,30) to (50,39) and on to (59,21).
        float centerX = 0.5f * width;
        float centerY = 0.5f * height;
        float scale = 0.3f;
        float lineWidth = 0.09f * 1.25f;
        float size = scale * Math.min(centerX, centerY);
        SharedPaints.sharedPaint.setStyle(Paint.Style.STROKE);
        SharedPaints.sharedPaint.setColor(-2563624);
        SharedPaints.sharedPaint.setStrokeCap(Paint.Cap.ROUND);
        SharedPaints.sharedPaint.setStrokeWidth(lineWidth * Math.min(centerX, centerY));
        canvas.drawLine(centerX - 0.75f * size, centerY, centerX, centerY + size, SharedPaints.sharedPaint);
        canvas.drawLine(centerX, centerY + size, centerX + size, centerY - size, SharedPaints.sharedPaint);
    }
}
