/*
 * Angle-editing tool for floor corners: drawItems labels each corner, a tap on a solvable corner
 * opens the angle picker, and the picked or typed value reaches applyAngle through
 * AngleDialogCallback or AngleValueCallback. applyAngle pushes an undo snapshot, changes the
 * corner, re-solves the bounds and may drop back to the measurement step. Both callbacks keep a
 * corner index, which must still be valid when the dialog returns.
 */
package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.telrivia.Dialogs;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia.view.AnglePickerView;
import com.telrivia_lite.R;
import com.dorralio.geometry.Corner;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.SolveStatus;
import com.dorralio.geometry.Transform;

class AngleMode extends MeasurementMode {
    final RoomActivity roomActivity;
    private final Point tmpPoint = new Point();
    private final Rect textBounds = new Rect();

    AngleMode(RoomActivity activity) {
        super(activity);
        roomActivity = activity;
    }

    /**
     * The undo snapshot is taken and pushed before the corner changes, so it holds the old shape,
     * bounds and doors.
     */
    void applyAngle(int cornerIndex, float angle) {
        ChangeShapeUndo undo = new ChangeShapeUndo(roomActivity.data.room, roomActivity.data.bounds);
        roomActivity.pushUndoAction(undo);
        // NaN means "no value" and removes the angle instead of setting it.
        if (Float.isNaN(angle)) {
            roomActivity.data.room.floor.getCorner(cornerIndex).clearAngle();
        } else {
            roomActivity.data.room.floor.getCorner(cornerIndex).setAngle(angle);
        }
        roomActivity.data.room.floor.analyze(roomActivity.data.bounds);
        // Saved doors stay in the undo only when the bounds are complete and removeInvalid reports
        // true; otherwise undo restores the shape alone.
        if (roomActivity.data.bounds.isComplete()) {
            if (!roomActivity.data.room.removeInvalid()) undo.clearSavedDoors();
        } else {
            undo.clearSavedDoors();
        }
        refreshView();
        // With too few parameters and no way to continue, a mode undo is pushed and angle entry
        // gives way to the measurement step.
        if (roomActivity.data.bounds.getStatus() == SolveStatus.TOO_FEW_PARAMETERS) {
            if (!isEditable()) {
                roomActivity.pushUndoAction(new ChangeModeUndo(roomActivity.data.mode));
                roomActivity.data.angleEntry = false;
                roomActivity.switchToStep(RoomStep.MEASUREMENT, true);
            }
        }
    }

    private void showCornerDialog(int cornerIndex) {
        Corner corner = roomActivity.data.room.floor.getCorner(cornerIndex);
        float vertexAngle = corner.getVertexAngle();
        // The picker's arc starts half the vertex angle before the edge angle and spans the vertex
        // angle, e.g. edge 1.0 and vertex 1.6 give a start of 0.2.
        AnglePickerView.show(roomActivity, roomActivity.getString(R.string.select_corner), corner.getEdgeAngle() - 0.5f * vertexAngle, vertexAngle, corner.getAngle(), ScreenMetrics.scaledDpToPxFloat(72f), new AngleDialogCallback(this, cornerIndex));
    }

    final void promptCornerValue(int cornerIndex) {
        Dialogs.showAngleInput(roomActivity, R.string.input_corner, R.string.value_unspec, new AngleValueCallback(this, cornerIndex));
    }

    @Override
    protected void onItemSelected(int cornerIndex) {
        // Only corners the bounds can solve open the picker; the others get a toast saying why
        // they are fixed.
        if (roomActivity.data.bounds.isEdgeSolvable(roomActivity.data.room.floor.getCorner(cornerIndex))) {
            showCornerDialog(cornerIndex);
        } else {
            if (roomActivity.data.room.floor.getCorner(cornerIndex).isRightAngle()) {
                Toast.makeText(roomActivity, R.string.error_angle_fixed, Toast.LENGTH_LONG).show();
            } else if (roomActivity.data.bounds.isComplete()) {
                Toast.makeText(roomActivity, R.string.error_angle_calculated, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(roomActivity, R.string.error_angle_determined, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void computeAnchor(int cornerIndex, Point result) {
        roomActivity.renderer.computeNodePosition(cornerIndex, roomActivity.workbench.getDataToScreen(), result);
    }

    @Override
    public void drawItems(Canvas canvas, Transform cornerToScreen) {
        for (int i = 0; i < roomActivity.data.room.floor.getCornerCount(); ++i) {
            String label = null;
            Corner corner = roomActivity.data.room.floor.getCorner(i);
            // NaN from the bounds means the angle is still unknown; solvable corners are drawn
            // white, the others in the second color.
            float angle = roomActivity.data.bounds.getAngle(corner);
            if (!Float.isNaN(angle)) {
                label = Units.formatAngle(angle);
                if (roomActivity.data.bounds.isEdgeSolvable(corner)) {
                    paint.setColor(0xffffffff);
                } else {
                    paint.setColor(0xff7070e0);
                }
            } else if (roomActivity.data.bounds.isEdgeSolvable(corner)) {
                label = "?";
                paint.setColor(0xffffffff);
            } else {
                label = "=";
                paint.setColor(0xff7070e0);
            }
            if (label != null) {
                roomActivity.renderer.computeNodePosition(i, cornerToScreen, tmpPoint);
                paint.getTextBounds(label, 0, label.length(), textBounds);
                // Subtracting the midpoint of the text bounds centers the label on the node:
                // bounds 0..20 wide and -14..0 tall shift it by -10 and +7.
                canvas.drawText(label, tmpPoint.x - (textBounds.left + textBounds.right) * 0.5f, tmpPoint.y - (textBounds.top + textBounds.bottom) * 0.5f, paint);
            }
        }
    }

    @Override
    protected boolean isEditable() {
        return roomActivity.data.bounds.canContinue(roomActivity.data.room.floor);
    }
} // class AngleMode
