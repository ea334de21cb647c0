/*
 * Paints a checkbox background for each CheckState with the shared SharedPaint.sharedPaint: a
 * small faint filled square when disabled, a thin outline when unchecked, and a two-pass
 * highlighted outline for every other state. Each branch sets its own paint style, because none is
 * set beforehand and the shared paint keeps whatever the last drawer left.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.view.CheckState;
import com.dorralio.android.view.StateDrawer;

public class CheckboxStateDrawable implements StateDrawer {
    private final RectF rect = new RectF();

    @Override
    public void drawState(Canvas canvas, int width, int height, CheckState state) {
        // Same 3.5dp inset and 5dp corner radius as the button background, so both sit on
        // identical bounds.
        float margin = 0.5f * ScreenMetrics.dpToPxFloat(7);
        rect.set(margin, margin, width - margin, height - margin);
        float cornerRadius = ScreenMetrics.dpToPxFloat(5);

        if (state == CheckState.DISABLED) {
            // Each side moves in by 33%, leaving the middle 34%; a 100px wide rect shrinks to
            // 34px, and the corner radius is scaled by the same factor.
            rect.inset(0.33f * rect.width(), 0.33f * rect.height());
            SharedPaint.sharedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            SharedPaint.sharedPaint.setColor(335544320);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(2));
            canvas.drawRoundRect(rect, 0.33f * cornerRadius, 0.33f * cornerRadius, SharedPaint.sharedPaint);
        } else if (state == CheckState.UNCHECKED) {
            SharedPaint.sharedPaint.setStyle(Paint.Style.STROKE);
            SharedPaint.sharedPaint.setColor(671088640);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(2));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
        } else {
            // Covers CHECKED, PRESSING and any other state: stroke only, so the inside stays
            // transparent, and the wide 6dp pass goes first so the 2dp pass stays on top.
            SharedPaint.sharedPaint.setStyle(Paint.Style.STROKE);
            SharedPaint.sharedPaint.setColor(-2145343268);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(6));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
            SharedPaint.sharedPaint.setColor(-14636836);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(2));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
        }
    }
}
