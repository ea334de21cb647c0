/*
 * Draws a bitmap scaled into the content bounds of an InsetIconDrawable, using the shared paint
 * set to a color given at construction (opaque white by default). The source rectangle is the
 * whole bitmap, fixed when the object is built.
 */
package com.telrivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorralio.geometry.BoundingBox2;

public class BitmapOverlay extends InsetIconDrawable {
    private Bitmap bitmap = null;
    private int color = 0xFFFFFFFF;
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    public BitmapOverlay(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap leaves srcRect empty, and drawContent then draws nothing, so the zero size
        // never reaches its divisions.
        if (bitmap != null)
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public BitmapOverlay(Bitmap bitmap, int color) {
        this(bitmap);
        this.color = color;
    }

    @Override
    public void drawContent(Canvas canvas, BoundingBox2 bounds) {
        if (null != bitmap) {
            // fit the bitmap into a square of the bounds' height, keeping its aspect ratio
            if (srcRect.width() > srcRect.height())
                dstRect.set(bounds.minX,
                        bounds.minY + bounds.getHeight() * (0.5f - srcRect.height() * 0.5f / srcRect.width()),
                        bounds.minX + bounds.getHeight(),
                        bounds.minY + bounds.getHeight() * (0.5f + srcRect.height() * 0.5f / srcRect.width()));
            else
                dstRect.set(bounds.minX + bounds.getHeight() * (0.5f - srcRect.width() * 0.5f / srcRect.height()),
                        bounds.minY,
                        bounds.minX + bounds.getHeight() * (0.5f + srcRect.width() * 0.5f / srcRect.height()),
                        bounds.minY + bounds.getHeight());
            // Example: a 200x100 bitmap in bounds 100 wide and 40 high first gets a 40x20 rect
            // flush left at y offsets 10 to 30, then this shift of (100-40)/2 = 30 centers it;
            // bounds taller than wide give a negative shift.
            dstRect.offset((bounds.getWidth() - bounds.getHeight()) * 0.5f, 0);
            // The paint is shared with other drawers, so its color is set again on every draw.
            SharedPaints.sharedPaint.setColor(color);
            canvas.drawBitmap(bitmap, srcRect, dstRect, SharedPaints.sharedPaint);
        }
    }
}
