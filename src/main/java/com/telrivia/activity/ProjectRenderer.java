package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorralio.Log2;
import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.view.DrawingZoomListener;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;
import com.dorralio.geometry.Vector2;

/**
 * Custom project renderer for proper drawing of grouped items.
 */
class ProjectRenderer implements DrawingZoomListener {

    final ProjectActivity activity;

    /**
     * Down touch position
     */
    private final Point downPoint;

    /**
     * Data point of the touch, advanced as the selection moves
     */
    private final Point startPoint;

    /**
     * Flag indicating that the selection is being dragged and drawn as overlay.
     */
    private boolean dragActive;

    /**
     * Flag indicating that a touch went down in selection mode.
     */
    private boolean touching;

    /**
     * Flag indicating that the touch has moved sufficiently for moving the item to apply.
     */
    private boolean moved;

    /**
     * Index of the touched item, negative if none
     */
    private int targetIndex;

    /**
     * Fill paint
     */
    private final Paint fillPaint;

    /**
     * Stroke paint
     */
    private final Paint strokePaint;

    /**
     * Temporary touch point object for moving item.
     */
    private final Point tmpPoint;

    /**
     * Step of the current move.
     */
    private final Vector2 moveStep;

    public ProjectRenderer(ProjectActivity activity) {
        this.activity = activity;
        this.downPoint = new Point();
        this.startPoint = new Point();
        this.dragActive = false;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.DEV_KERN_TEXT_FLAG | Paint.FILTER_BITMAP_FLAG |
                Paint.SUBPIXEL_TEXT_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.DEV_KERN_TEXT_FLAG | Paint.FILTER_BITMAP_FLAG |
                Paint.SUBPIXEL_TEXT_FLAG);
        this.tmpPoint = new Point();
        this.moveStep = new Vector2();
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draw items, leaving out the selection while dragging.
     */
    @Override
    public void drawData(Canvas canvas, Transform dataToScreen) {
        // statistics: drawing
        long startTime = System.nanoTime();

        // Mode 4 skips selected items while dragging, because drawOverlay draws them on top.
        drawItems(canvas, dataToScreen, -1, dragActive ? 4 : 0);

        activity.drawTimeNs += System.nanoTime() - startTime;
        activity.drawCount += 1;
    }

    /**
     * Draw items to canvas
     *
     * @param canvas Canvas to draw to
     * @param transform Current transformation to map data to screen
     * @param exclude Item to be excluded from drawing
     * @param mode Current drawing mode
     */
    public void drawItems(Canvas canvas, Transform transform, int exclude, int mode) {
        // draw scenery
        boolean noPath = (mode & 1) != 0;
        activity.scene.drawShape(canvas, transform, exclude, noPath ? 21 : 5);
        // draw selection widget
        if ((mode & 2) == 0 && (mode & 4) == 0 &&
                activity.items.getSelectedCount() > 0) {
            activity.items.drawItems(canvas, transform);
        }
        // draw items layer by layer
        for (int layer = 0; layer <= 3; ++layer) {
            // first pass of saved items
            for (FurnitureItem item : activity.items.extraItems) {
                if (item.getLayer() == layer) {
                    item.drawShadow(canvas, transform);
                }
            }
            // first pass of active items
            for (FurnitureItem item : activity.items) {
                if (item.getLayer() == layer) {
                    if ((mode & 4) != 0 && activity.items.isInSelectionGroup(item)) {
                        continue;
                    }
                    item.drawShadow(canvas, transform);
                }
            }
            // draw scenery again before the items of the top layer
            if (layer == 3) {
                // Scenery is drawn again with flag 6 so it sits above layers 0 to 2 but below the
                // top layer.
                activity.scene.drawShape(canvas, transform, exclude, 6);
            }
            // draw saved items
            for (FurnitureItem item : activity.items.extraItems) {
                if (item.getLayer() == layer) {
                    item.draw(canvas, transform);
                }
            }
            // draw active items (except selected ones)
            for (FurnitureItem item : activity.items) {
                // Selected items are drawn after the unselected ones so they appear on top within
                // their layer.
                if (item.getLayer() == layer && !activity.items.isInSelectionGroup(item)) {
                    item.draw(canvas, transform);
                }
            }
            // draw selection
            if ((mode & 4) == 0 && activity.items.getSelectedCount() > 0) {
                for (FurnitureItem item : activity.items) {
                    if (item.getLayer() == layer && activity.items.isInSelectionGroup(item)) {
                        item.draw(canvas, transform);
                    }
                }
            }
        }
    }

    /**
     * Handle touch down information
     */
    @Override
    public void onTouchDown(Point screenPoint, Transform transform) {
        // Each touch starts unmoved. touching is set only in the default branch, so only that
        // branch can start a move.
        moved = false;
        touching = false;
        switch (activity.editMode) {
            case ADD:
                // add item
                transform.inverseTransformPoint(screenPoint, activity.projectData.dropPoint);
                // Adding only reacts to touches inside the room; request code 0
                // opens the item picker.
                if(activity.model.floor.containsPoint(activity.projectData.dropPoint, false)) {
                    // open list view
                    activity.startActivityForResult(new PickItemIntent(activity.projectData.fixedItems), 0);
                    activity.dimTransition();
                }
                break;
            case COPY:
                // copy the selection to the touched position
                transform.inverseTransformPoint(screenPoint, tmpPoint);
                if(activity.model.floor.containsPoint(tmpPoint, false)) {
                    // After copying, the mode returns to NONE, so each copy needs a new command.
                    activity.items.duplicateSelected(tmpPoint, activity.zoomView, transform, activity.projectData.pendingActions);
                    activity.undoItem.setVisible(true);
                    activity.editMode = EditMode.NONE;
                    activity.updateTurnBar();
                    activity.updateControls();
                }
                break;
            case GROUP:
                // add or remove items from group
                float tolerance = transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(16));
                transform.inverseTransformPoint(screenPoint, tmpPoint);
                int index = activity.items.findNearest(tmpPoint, tolerance);
                if(index >= 0) {
                    // add or remove touched item from group if the touch hits one
                    activity.items.toggleSelection(index, activity.zoomView, transform);
                }
                break;
            default:
                // move or select
                downPoint.copyFrom(screenPoint);
                transform.inverseTransformPoint(screenPoint, startPoint);
                float hitTolerance = transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(16));
                targetIndex = activity.items.findNearest(startPoint, hitTolerance);
                // The layout runs before and after the selection change so both the old and new
                // selection are laid out. Nothing changes if the same item is touched again.
                if(targetIndex != activity.items.getSelectedIndex()) {
                    // lay out items before and after changing the selection
                    activity.items.renderSelection(activity.zoomView, transform);
                    // select the touched item, or none
                    activity.items.selectIndex(targetIndex);
                    activity.items.checkCollisions();
                    activity.items.renderSelection(activity.zoomView, transform);
                    // synchronize turn bar
                    activity.updateTurnBar();
                    activity.updateControls();
                }
                touching = true;
                break;
        }
    }

    @Override
    public boolean isPanAllowed() {
        // Panning is allowed only for a move that started outside any item.
        return moved && targetIndex < 0;
    }

    @Override
    public void onTouchUp() {
        if(moved && targetIndex >= 0) {
            // log item drag statistics
            Log2.infoValues("TIME item move calculation: avg of, ms", activity.moveCount, 1.0e-6f*activity.moveTimeNs/activity.moveCount);
            Log2.infoValues("TIME ...thereof: collision check ms, collision handling ms",
                    1e-6f*activity.items.checkTimeNs/activity.moveCount, 1e-6f*activity.items.undoCollisionNs/activity.moveCount);
            Log2.infoValues("TIME item drawing: avg of, ms", activity.drawCount, 1e-6f*activity.drawTimeNs/activity.drawCount);
            endDrag();
            // update turn bar
            activity.updateTurnBar();
            // update controls
            activity.updateControls();
        }
    }

    /**
     * Draw the selection on top while dragging.
     */
    @Override
    public void drawOverlay(Canvas canvas, Transform dataToScreen) {
        if(dragActive) {
            // statistics: drawing
            long startTime = System.nanoTime();

            // draw selection widget
            activity.items.drawItems(canvas, dataToScreen);
            // draw selected items
            for (FurnitureItem item : activity.items) {
                if (activity.items.isInSelectionGroup(item)) {
                    item.draw(canvas, dataToScreen);
                }
            }

            // statistics: drawing
            activity.drawTimeNs += System.nanoTime() - startTime;
            activity.drawCount += 1;
        }
    }

    @Override
    public void onTouchMove(Point screenPoint, Transform transform) {
        if(!moved && touching) {
            // detect move start (at 4 dp distance)
            float minDist = ScreenMetrics.scaledDpToPxFloat(4);
            // A drag starts only once the touch moves more than 4 dp, so a small wobble on a tap
            // does not move items.
            moved = screenPoint.distanceTo(downPoint) > minDist;
            if(moved) {
                Log2.verbose("moving touch");
                // move the selection if an item was touched
                if (targetIndex >= 0) {
                    activity.items.collectGroupActions(activity.projectData.pendingActions);
                    activity.undoItem.setVisible(true);
                    beginDrag();
                    // just started moving an item; initialize statistics
                    activity.moveTimeNs = 0;
                    activity.items.checkTimeNs = 0;
                    activity.items.undoCollisionNs = 0;
                    activity.moveCount = 0;
                    activity.drawTimeNs = 0;
                    activity.drawCount = 0;
                }
            }
        }
        if(moved && targetIndex >= 0) {
            // statistics: time spent
            long startTime = System.nanoTime();
            // move item
            transform.inverseTransformPoint(screenPoint, tmpPoint);
            // Applies only the step since the last event, then advances startPoint, so the steps
            // add up without drift.
            moveStep.setFromPoints(startPoint, tmpPoint);
            activity.items.resolveCollisions(moveStep, activity.zoomView, transform);
            startPoint.add(moveStep);
            activity.moveTimeNs += System.nanoTime() - startTime;
            activity.moveCount += 1;
        }
    }

    /**
     * Start dragging: the selection is drawn as overlay and panning is disabled.
     */
    public void beginDrag() {
        dragActive = true;
        // Panning stays off while dragging so the view does not move under the finger.
        activity.zoomView.disablePan();
    }

    /**
     * Stop dragging, re-enable panning and lay out the items.
     */
    public void endDrag() {
        dragActive = false;
        activity.zoomView.enablePan();
        // Lays the items out only after the drag ends, using the current transform.
        activity.items.renderSelection(activity.zoomView, activity.zoomView.getDataToScreen());
    }

}
