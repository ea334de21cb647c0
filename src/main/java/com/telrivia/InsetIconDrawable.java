/*
 * Base for thumb icons: drawThumb insets the thumb area into a reused BoundingBox2 and passes it
 * to the subclass's drawContent, which does the painting.
 */
package com.telrivia;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.view.ThumbDrawer;
import com.dorralio.geometry.BoundingBox2;

public abstract class InsetIconDrawable implements ThumbDrawer {
    private final BoundingBox2 bounds = new BoundingBox2();

    @Override
    @SuppressLint("WrongCall")
    public void drawThumb(Canvas canvas, int width, int height) {
        // A 4dp margin on every side, plus 6dp more on left and right, so content starts 10dp in
        // horizontally and 4dp in vertically.
        float margin = 0.5f * ScreenMetrics.dpToPxFloat(8);
        bounds.setBounds(
                margin + ScreenMetrics.dpToPxFloat(6),
                margin,
                width - margin - ScreenMetrics.dpToPxFloat(6),
                height - margin
        );
        drawContent(canvas, bounds);
    }

    protected abstract void drawContent(Canvas canvas, BoundingBox2 bounds);
}
