/*
 * Draws the edited item in the preview and maps touches on it back to item pixels. The first draw
 * after reset fits the item into the view. That fit yields one scale and offset, shared by the
 * base bitmap matrix, the optional side bitmap matrix, the colour spot positions and the touch
 * mapping. The fit stays until reset clears the fitted flag. On a two-colour item, a touch picks
 * which colour is edited.
 */
package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.telrivia.core.ScreenMetrics;
import com.telrivia.view.CanvasRenderer;

class ItemPreviewDrawer implements CanvasRenderer {
    final ItemActivity activity;
    private Matrix baseMatrix;
    private Matrix overlayMatrix;
    private boolean fitted = false;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float offsetX;
    private float offsetY;

    ItemPreviewDrawer(ItemActivity itemActivity) {
        this.activity = itemActivity;
        this.baseMatrix = new Matrix();
        this.overlayMatrix = new Matrix();
    }

    /**
     * When a side bitmap exists, the bounds are widened to contain it, drawn at twice scale and
     * shifted by the shadow. The item size is scaled up in proportion, so the widened bounds keep
     * the same units.
     */
    private void fitPreview(int width, int height) {
        float itemWidth = this.activity.itemData.model.dimensions.size[0];
        float itemHeight = this.activity.itemData.model.dimensions.size[1];
        this.activity.previewBounds.copyFrom(this.activity.item.bounds);
        if (this.activity.sideBitmap != null) {
            this.activity.previewBounds.include(-this.activity.item.shadow.x, -this.activity.item.shadow.y);
            this.activity.previewBounds.include((this.activity.sideBitmap.getWidth() * 2) - this.activity.item.shadow.x, (this.activity.sideBitmap.getHeight() * 2) - this.activity.item.shadow.y);
            itemWidth *= this.activity.previewBounds.getWidth() / this.activity.item.bounds.getWidth();
            itemHeight *= this.activity.previewBounds.getHeight() / this.activity.item.bounds.getHeight();
        }
        this.activity.previewBounds.getCenter(this.activity.previewCenter);
        // The 0.875 factor leaves a margin of one sixteenth of the view on each side. The smaller
        // axis scale keeps the whole item visible, and screenScale caps it. For example, an
        // 800x400 view and a 2x1 item give 350 on both axes.
        float scaleW = (width * 0.875F) / itemWidth;
        float scaleH = (height * 0.875F) / itemHeight;
        float scale = Math.min(scaleW, scaleH);
        scale = Math.min(scale, ScreenMetrics.screenScale);
        // Multiplying by dimensions.scale mirrors the horizontal axis when it is negative. offsetX
        // still centres the bounds either way.
        this.scaleX = itemWidth / this.activity.previewBounds.getWidth() * scale * this.activity.itemData.model.dimensions.scale;
        this.scaleY = (itemHeight / this.activity.previewBounds.getHeight()) * scale;
        this.offsetX = (width * 0.5F) - (this.activity.previewCenter.x * this.scaleX);
        this.offsetY = (height * 0.5F) - (this.activity.previewCenter.y * this.scaleY);
        this.baseMatrix.setScale(this.scaleX, this.scaleY);
        this.baseMatrix.postTranslate(this.offsetX, this.offsetY);
        if (this.activity.sideBitmap != null) {
            // The side bitmap uses double the item scale, matching the doubling used when widening
            // the bounds.
            this.overlayMatrix.setScale(this.scaleX * 2.0F, this.scaleY * 2.0F);
            this.overlayMatrix.postTranslate(width * 0.5F - (this.scaleX * (this.activity.previewCenter.x + this.activity.item.shadow.x)), (height * 0.5F) - (this.scaleY * (this.activity.previewCenter.y + this.activity.item.shadow.y)));
        }
    }

    public void reset() {
        this.fitted = false;
    }

    @Override
    public void onTouchDown(float x, float y, int width, int height) {
        // Target 2 means the second colour and 1 the first. Alpha below 128 picks the first
        // colour, and a negative alpha leaves the selection unchanged.
        int target = 2;
        if (!this.activity.item.color2Fixed && this.activity.item.colorCount >= 2) {
            int pixelX = Math.round((x - this.offsetX) / this.scaleX);
            int pixelY = Math.round((y - this.offsetY) / this.scaleY);
            int alpha = this.activity.item.getPixelAlpha(pixelX, pixelY);
            if (alpha >= 0) {
                if (alpha < 128) {
                    target = 1;
                }
                if (target != this.activity.itemData.colorMask) {
                    this.activity.selectEditTarget(target);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, int width, int height) {
        if (!this.fitted) {
            fitPreview(width, height);
            this.fitted = true;
        }

        this.activity.paint.setColor(-1);
        if (this.activity.sideBitmap != null) {
            canvas.drawBitmap(this.activity.sideBitmap, this.overlayMatrix, this.activity.paint);
        }

        canvas.drawBitmap(this.activity.previewBitmap, this.baseMatrix, this.activity.paint);
        // Spots are drawn only while a single colour is edited (mask 1 or 2); mask 3 edits both
        // and shows no spot.
        if (!this.activity.item.color2Fixed && this.activity.item.colorCount >= 2 && this.activity.itemData.colorMask < 3) {
            for (int color = 0; color < 2; color++) {
                if ((1 << color & this.activity.itemData.colorMask) != 0) {
                    float spotX = (this.activity.item.colorSpots[color].x * this.scaleX) + this.offsetX;
                    float spotY = (this.activity.item.colorSpots[color].y * this.scaleY) + this.offsetY;
                    // Each spot is a 30 dp scaled square centred on the colour's spot point in
                    // view coordinates.
                    float halfSize = ScreenMetrics.scaledDpToPxFloat(30) * 0.5F;
                    this.activity.rect.set(spotX - halfSize, spotY - halfSize, spotX + halfSize, spotY + halfSize);
                    canvas.drawBitmap(this.activity.colorSpot, null, this.activity.rect, this.activity.paint);
                }
            }
        }
    }
}
