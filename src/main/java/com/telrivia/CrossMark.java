/*
 * Thumb drawer for a centered X made of two round-capped diagonals, each reaching 0.3 of the
 * smaller half-size from the center; for 100x80, r is about 8.49 and the stroke width 4.5.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorralio.android.view.ThumbDrawer;

public class CrossMark implements ThumbDrawer {
    @Override
    public void drawThumb(Canvas canvas, int width, int height) {
        float cx = width * 0.5f, cy = height * 0.5f;
        float r = Math.min(cx, cy) * 0.3f * (float)Math.sqrt(0.5);
        SharedPaints.sharedPaint.setStyle(Paint.Style.STROKE);
        SharedPaints.sharedPaint.setStrokeCap(Paint.Cap.ROUND);
        // The shared paint is left in STROKE style, so later fill drawers must reset it, as
        // LabelCell does.
        SharedPaints.sharedPaint.setStrokeWidth(Math.min(cx, cy) * 0.112500004f);
        SharedPaints.sharedPaint.setColor(0xFFF6DBDB);
        canvas.drawLine(cx - r, cy - r, cx + r, cy + r, SharedPaints.sharedPaint);
        canvas.drawLine(cx - r, cy + r, cx + r, cy - r, SharedPaints.sharedPaint);
    }
}
