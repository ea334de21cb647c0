/*
 * Room editing step that reshapes the floor polygon by dragging its corners. A drag that starts
 * near a corner moves that corner. A drag that starts near an edge first splits the edge to make a
 * new corner. Each picked target pushes one undo record before anything changes. Each move must
 * keep the polygon simple and convex, repaints only the dirty area, and removes the corner if it
 * comes too close to a neighbour. Release clears stale angles, restores degrees of freedom,
 * re-analyses the floor and refreshes the view.
 */
package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.core.ScreenMetrics;
import com.telrivia.view.LoadStatus;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.geometry.Corner;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

class ShapeTool extends EditTool {
    final RoomActivity roomActivity;
    /**
     * Right-angle mask of the selected corner when the drag began; onTouchUp compares against it
     * to choose the degree-of-freedom mode.
     */
    private int savedRightAngleMask;
    private boolean dragging = false;
    /**
     * True from touch down until the finger moves 5 dp. Until then no corner is picked and nothing
     * moves, so a plain tap does not edit.
     */
    private boolean firstMove = false;
    /**
     * Set once an undo record was pushed for this gesture; onTouchUp does its clean-up only when
     * this is set.
     */
    private boolean hasShape = false;
    private final Point downPoint = new Point();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    /**
     * Corner being dragged, in room coordinates. It is null when the drag hit nothing or the
     * corner was removed.
     */
    private Corner selectedShape = null;
    /**
     * Previous neighbour of a corner removed during this drag; onTouchUp gives it precedence over
     * selectedShape.
     */
    private Corner hoverShape = null;
    /**
     * Undo record of the current gesture, kept so onTouchUp can clear its saved doors; null
     * outside a gesture.
     */
    ChangeShapeUndo undoState = null;
    private final Point movePoint = new Point();
    private final Point tempPoint = new Point();
    private final Point oldPosition = new Point();
    private final RectF canvasRect = new RectF();
    private float strokeWidth;
    private float handleRadius;
    private float circleRadius;

    public ShapeTool(RoomActivity activity) {
        super(activity);
        this.roomActivity = activity;
        this.paint.setStyle(Paint.Style.FILL);
        this.strokeWidth = ScreenMetrics.scaledDpToPxFloat(1);
        this.handleRadius = ScreenMetrics.scaledDpToPxFloat(3);
        this.circleRadius = ScreenMetrics.scaledDpToPxFloat(Math.max(32.0F, 11.0F));
    }

    private void resetMode() {
        this.roomActivity.setVisibilityMask(3 | 8);
    }

    @Override
    public void drawData(Canvas canvas, Transform transform) {
        this.canvasRect.set(0, 0, this.roomActivity.workbench.getWidth(), this.roomActivity.workbench.getHeight());
        this.paint.setColor(-14671712);
        canvas.drawRoundRect(this.canvasRect, ScreenMetrics.scaledDpToPxFloat(6), ScreenMetrics.scaledDpToPxFloat(6), this.paint);
        this.roomActivity.renderer.drawGuides(canvas, transform, true);
        if (this.selectedShape != null) {
            this.paint.setColor(-2146391840);
            transform.transformPoint(this.selectedShape, this.tempPoint);
            canvas.drawCircle(this.tempPoint.x, this.tempPoint.y, this.circleRadius, this.paint);
        }
    }

    @Override
    public void onTouchDown(Point touch, Transform transform) {
        // The down point stays in screen coordinates for the 5 dp threshold test. It is converted
        // to room coordinates only when the threshold is crossed.
        this.downPoint.copyFrom(touch);
        this.dragging = true;
        this.firstMove = true;
        this.hasShape = false;
        // This immediate move call does nothing yet, because the distance to the down point is
        // zero, below the threshold.
        onTouchMove(touch, transform);
    }

    @Override
    public void onTouchUp() {
        if (this.hasShape) {
            Corner point;
            // Clears the stored vertex angle of each corner whose measured angle is too far off. A
            // NaN measurement leaves the corner's angle untouched.
            for (int i = 0; i < this.roomActivity.data.room.floor.getCornerCount(); i++) {
                point = this.roomActivity.data.room.floor.getCorner(i);
                float calculatedAngle = this.roomActivity.data.bounds.getAngle(point);
                // drop the angle when it deviates by more than about 42 degrees
                if (!Float.isNaN(calculatedAngle) && Math.abs(calculatedAngle - point.getVertexAngle()) > 0.7330383F) {
                    point.clearAngle();
                }
            }

            // The neighbour of a removed corner gets mode 0. A moved corner gets mode 1 only if
            // its right-angle mask is unchanged since the drag began.
            if (this.hoverShape != null) {
                this.roomActivity.data.room.floor.ensureDegreesOfFreedom(0, this.hoverShape);
            } else if (this.selectedShape != null) {
                this.roomActivity.data.room.floor.ensureDegreesOfFreedom(this.selectedShape.getRightAngleMask() == this.savedRightAngleMask ? 1 : 0, this.selectedShape);
            }

            // analyze updates the bounds from the edited floor, and isComplete reads them next, so
            // this order is required.
            this.roomActivity.data.room.floor.analyze(this.roomActivity.data.bounds);

            // Saved doors in the undo state are cleared whenever the bounds are incomplete or
            // removeInvalid fails.
            if (this.roomActivity.data.bounds.isComplete()) {
                if (!this.roomActivity.data.room.removeInvalid()) {
                    undoState.clearSavedDoors();
                }
            } else {
                undoState.clearSavedDoors();
            }

            refreshView();
        }

        // Gesture state is cleared even when nothing was picked, so the next touch starts fresh.
        this.dragging = false;
        this.selectedShape = null;
        this.hoverShape = null;
        this.undoState = null;
    }

    @Override
    public void onTouchMove(Point touch, Transform transform) {
        Corner shape;
        if (this.dragging) {
            // The target is picked once, at the down point rather than the current point, so the
            // pick matches where the finger landed.
            if (this.firstMove && touch.distanceTo(this.downPoint) >= ScreenMetrics.scaledDpToPxFloat(5)) {
                this.firstMove = false;
                transform.inverseTransformPoint(this.downPoint, this.movePoint);
                // Corners within 25 dp, converted to room length, win over edges. The undo record
                // is pushed before the corner is changed.
                shape = this.roomActivity.data.room.floor.findCornerNear(this.movePoint, transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(25)));
                if (shape != null) {
                    this.undoState = new ChangeShapeUndo(this.roomActivity.data.room, this.roomActivity.data.bounds);
                    this.roomActivity.pushUndoAction(this.undoState);
                    this.selectedShape = shape;
                    this.savedRightAngleMask = this.selectedShape.getRightAngleMask();
                    this.hasShape = true;
                } else {
                    shape = this.roomActivity.data.room.floor.findCornerNearEdge(this.movePoint, transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(25)));
                    if (shape != null) {
                        this.undoState = new ChangeShapeUndo(this.roomActivity.data.room, this.roomActivity.data.bounds);
                        this.roomActivity.pushUndoAction(this.undoState);
                        // Splitting the edge yields the new corner to drag. Nodes are rebuilt
                        // because the corner count changed.
                        this.selectedShape = shape.splitEdge();
                        this.selectedShape.clearRightLength();
                        this.savedRightAngleMask = this.selectedShape.getRightAngleMask();
                        this.hasShape = true;
                        this.roomActivity.renderer.rebuildNodes();
                    } else {
                        this.selectedShape = null;
                    }
                }
            }

            // After the threshold, every move drags the selected corner to the touch point. If no
            // target was found, the rest of the gesture does nothing.
            if (!this.firstMove) {
                if (this.selectedShape != null) {
                    this.oldPosition.copyFrom(this.selectedShape);
                    transform.inverseTransformPoint(touch, this.selectedShape);

                    // A move is accepted only if the polygon stays free of self-intersections and
                    // convex. Otherwise the corner is put back at oldPosition.
                    if (!this.roomActivity.data.room.floor.selfIntersects() && this.roomActivity.data.room.floor.isConvex()) {
                        // The dirty area collects the old corner, its neighbours, and their
                        // renderer nodes and handles, so only that region is redrawn.
                        resetDirty();
                        includeScreenPoint(this.oldPosition, this.circleRadius);
                        includeScreenPoint(this.selectedShape.getPrevious(), this.strokeWidth);
                        includeScreenPoint(this.selectedShape.getNext(), this.strokeWidth);
                        this.roomActivity.renderer.computeNodePosition(this.selectedShape.getIndex(), transform, this.tempPoint);
                        includePoint(this.tempPoint, this.handleRadius);

                        this.roomActivity.renderer.computeNodePosition(this.selectedShape.getPrevious().getIndex(), transform, this.tempPoint);
                        includePoint(this.tempPoint, this.handleRadius);

                        this.roomActivity.renderer.computeNodePosition(this.selectedShape.getNext().getIndex(), transform, this.tempPoint);
                        includePoint(this.tempPoint, this.handleRadius);

                        shape = this.roomActivity.renderer.getNode(this.selectedShape.getIndex());
                        includeScreenPoint(shape, this.strokeWidth);
                        includeScreenPoint(shape.getPrevious(), this.strokeWidth);
                        includeScreenPoint(shape.getNext(), this.strokeWidth);
                        // Moving a corner changes the angles at it and at both neighbours, so
                        // their right-angle flags are cleared.
                        this.selectedShape.clearRightAngle();
                        this.selectedShape.getPrevious().clearRightAngle();
                        this.selectedShape.getNext().clearRightAngle();
                        this.selectedShape.adjustPosition(transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(10)));
                        Log2.verboseValues("edges", this.selectedShape.distanceToPrevious(),
                                this.selectedShape.distanceToNext());
                        // With more than three corners, a corner dragged within 25 dp of a
                        // neighbour is removed. Its previous corner becomes hoverShape, and the
                        // whole workbench is redrawn because the dirty area no longer fits. A
                        // triangle never loses a corner.
                        if (this.roomActivity.data.room.floor.getCornerCount() > 3 && (this.selectedShape.distanceToPrevious() <= transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(25)) || this.selectedShape.distanceToNext() <= transform.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(25)))) {
                            this.hoverShape = this.selectedShape.getPrevious();
                            this.hoverShape.clearRightLength();
                            this.selectedShape.removeFromPolygon();
                            this.selectedShape = null;
                            this.roomActivity.renderer.rebuildNodes();
                            this.roomActivity.workbench.invalidate();
                        } else {
                            // Nodes are rebuilt before the second dirty pass, so the new positions
                            // are added to the old ones.
                            this.roomActivity.renderer.rebuildNodes();
                            includeScreenPoint(this.selectedShape, this.circleRadius);
                            includeScreenPoint(this.selectedShape.getPrevious(), this.strokeWidth);
                            includeScreenPoint(this.selectedShape.getNext(), this.strokeWidth);
                            this.roomActivity.renderer.computeNodePosition(this.selectedShape.getIndex(), transform, this.tempPoint);
                            includePoint(this.tempPoint, this.handleRadius);

                            this.roomActivity.renderer.computeNodePosition(this.selectedShape.getPrevious().getIndex(), transform, this.tempPoint);
                            includePoint(this.tempPoint, this.handleRadius);

                            this.roomActivity.renderer.computeNodePosition(this.selectedShape.getNext().getIndex(), transform, this.tempPoint);
                            includePoint(this.tempPoint, this.handleRadius);

                            shape = this.roomActivity.renderer.getNode(this.selectedShape.getIndex());
                            includeScreenPoint(shape, this.strokeWidth);
                            includeScreenPoint(shape.getPrevious(), this.strokeWidth);
                            includeScreenPoint(shape.getNext(), this.strokeWidth);
                            invalidateDirty();
                        }
                    } else {
                        this.selectedShape.copyFrom(this.oldPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onActivate() {
        this.roomActivity.wizard.setState(false, true, false);
        this.roomActivity.wizard.setText(this.roomActivity.getString(R.string.mode_shape));
        this.roomActivity.measurementInfoDialog.setStatus(LoadStatus.NONE, null);
        this.roomActivity.measurementInfoDialog.setInfo(this.roomActivity.getString(R.string.info_shape));
        resetMode();
    }

    @Override
    public RoomStep getNextMode() {
        return RoomStep.MEASUREMENT;
    }

    @Override
    public void refreshView() {
        this.roomActivity.renderer.rebuildNodes();
        this.roomActivity.renderer.buildEdges();
        focusOnShape();
        resetMode();
    }

    @Override
    protected float getMargin() {
        return 0.3F;
    }
}
