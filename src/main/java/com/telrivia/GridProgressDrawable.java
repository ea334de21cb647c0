/*
 * Draws a 7x7 grid of rounded cells as a progress track, lighting more cells as the level given to
 * setLevel rises; drawTrack reads that level on each draw.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.view.TrackDrawer;

public class GridProgressDrawable implements TrackDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final RectF cellRect = new RectF();
    // order in which the 7x7 cells light up as the level rises
    private static final int[] CELL_ORDER = new int[]{
            15, 44, 9, 30, 36, 16, 31, 17, 3,
            33, 5, 28, 24, 4, 21, 20, 10, 7,
            8, 11, 22, 12, 1, 48, 38, 14, 35,
            32, 45, 41, 39, 27, 0, 47, 19, 18,
            29, 46, 6, 2, 25, 23, 34, 40, 13,
            43, 42, 26, 37
    };
    /**
     * Progress in thousandths: 1000 lights all 49 cells, and 20 or less lights none.
     */
    private int level;

    public void setLevel(int value) {
        this.level = value;
    }

    @Override
    public void drawTrack(Canvas canvas, int width, int height) {
        float radius = ScreenMetrics.scaledDpToPxFloat(2);
        float cellWidth = width / 7f;
        float cellHeight = height / 7f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < CELL_ORDER.length; ++i) {
            // Grid position i lights once level*49 reaches (CELL_ORDER[i]+1)*1000; the array holds
            // each rank from 0 to 48 exactly once, so each step of about 20.4 lights one more
            // cell. At level 500, ranks 0 to 23 pass, lighting 24 cells.
            if (level * 49 >= (CELL_ORDER[i] + 1) * 1000) paint.setColor(-15685408);
            else paint.setColor(536870912);
            // Row is i/7 and column i%7; each cell is inset by 8% of its size on every side to
            // leave gaps.
            float left = (i % 7 + 0.08f) * cellWidth;
            float top = (i / 7 + 0.08f) * cellHeight;
            float right = (i % 7 + 0.92f) * cellWidth;
            float bottom = (i / 7 + 0.92f) * cellHeight;
            cellRect.set(left, top, right, bottom);
            canvas.drawRoundRect(cellRect, radius, radius, paint);
        }
    }
}
