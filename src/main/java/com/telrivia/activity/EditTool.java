/*
 * Base editing tool for the room workbench: every ZoomListener callback is empty, panning is
 * refused, and subclasses override what they need. It also keeps a dirty rectangle in screen
 * coordinates: call resetDirty, add points, then call invalidateDirty to redraw only that region.
 */
package com.telrivia.activity;

import android.graphics.Canvas;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.Log2;
import com.dorralio.android.view.ZoomListener;
import com.dorralio.geometry.BoundingBox;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

class EditTool implements ZoomListener {
    final RoomActivity activity;
    /**
     * Accumulated redraw area in screen pixels.
     */
    private BoundingBox dirtyRect;
    private final BoundingBox2 shapeBounds;
    private final Point screenPoint;
    private final Point scratchPoint;

    EditTool(RoomActivity activity) {
        this.activity = activity;
        dirtyRect = new BoundingBox();
        shapeBounds = new BoundingBox2();
        screenPoint = new Point();
        scratchPoint = new Point();
    }

    @Override
    public void drawData(Canvas canvas, Transform dataToScreen) {
    }

    @Override
    public void onTouchDown(Point point, Transform screenToData) {
    }

    @Override
    public void onTouchMove(Point point, Transform screenToData) {
    }

    @Override
    public boolean isPanAllowed() {
        return false;
    }

    @Override
    public void onTouchUp() {
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public RoomStep getMode() {
        return RoomStep.INFO;
    }

    public RoomStep getNextMode() {
        return RoomStep.INFO;
    }

    public void refreshView() {
    }

    protected float getMargin() {
        return 0.03f;
    }

    /**
     * The renderer fills shapeBounds, which is then grown about its center by 1 + getMargin; with
     * the 0.03 margin, a 10-unit-wide shape becomes 10.3 wide.
     */
    public void focusOnShape() {
        activity.renderer.setBounds(shapeBounds);
        shapeBounds.getCenter(scratchPoint);
        shapeBounds.scaleTowards(1.0f + getMargin(), scratchPoint);
        activity.workbench.setContentBounds(shapeBounds, ScreenMetrics.screenScale, 0.5f, 0.5f, false);
        activity.workbench.invalidate();
    }

    protected void includeScreenPoint(Point dataPoint, float margin) {
        // Data points go through the workbench's current transform first, so the rectangle stays
        // in screen units.
        activity.workbench.getDataToScreen().transformPoint(dataPoint, screenPoint);
        dirtyRect.includePoint(screenPoint, margin);
    }

    /**
     * For points already in screen coordinates.
     */
    protected void includePoint(Point point, float margin) {
        dirtyRect.includePoint(point, margin);
    }

    /**
     * Returns whether something was cancelled; the base tool has nothing pending.
     */
    public boolean cancelPending() {
        return false;
    }

    protected void resetDirty() {
        dirtyRect.reset();
    }

    protected void invalidateDirty() {
        Log2.verboseValues("invalidating left/top", dirtyRect.minX, dirtyRect.minY);
        Log2.verboseValues("invalidating right/bottom", dirtyRect.maxX, dirtyRect.maxY);
        activity.workbench.invalidateRegion(dirtyRect);
    }
}
