/*
 * Paints a rounded-rectangle button background for three visual states through the shared
 * SharedPaint.sharedPaint: a two-pass ring when pressed, and otherwise a single 2dp-stroked fill
 * in colorChecked or colorNormal. Because the paint is shared, drawState sets style, color and
 * stroke width again on every call before drawing.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.view.CheckState;
import com.dorralio.android.view.StateDrawer;

public class ButtonStateDrawable implements StateDrawer {
    private final RectF rect = new RectF();
    private int colorNormal = -8323328;
    /**
     * No constructor or method here sets it, so checked buttons always use this initial color.
     */
    private int colorChecked = -8323328;

    public ButtonStateDrawable(int colorNormal) {
        this.colorNormal = colorNormal;
    }

    @Override
    public void drawState(Canvas canvas, int width, int height, CheckState state) {
        // The inset is 3.5dp per side, more than the 3dp half-width of the 6dp pressed stroke, so
        // the wide ring stays inside the view; at 2px per dp, a 100px wide view gives a rect from
        // 7 to 93.
        float margin = 0.5f * ScreenMetrics.dpToPxFloat(7);
        rect.set(margin, margin, width - margin, height - margin);
        float cornerRadius = ScreenMetrics.dpToPxFloat(5);
        SharedPaint.sharedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // A wide 6dp pass in one color, then a 2dp pass in another over the same rect, so the wide
        // stroke shows as a halo around the narrower border.
        if (state == CheckState.PRESSING) {
            SharedPaint.sharedPaint.setColor(-2145343268);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(6));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
            SharedPaint.sharedPaint.setColor(-14636836);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(2));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
        } else if (state == CheckState.CHECKED) {
            SharedPaint.sharedPaint.setColor(colorChecked);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(2));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
        } else {
            SharedPaint.sharedPaint.setColor(colorNormal);
            SharedPaint.sharedPaint.setStrokeWidth(ScreenMetrics.dpToPxFloat(2));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, SharedPaint.sharedPaint);
        }
    }
}
