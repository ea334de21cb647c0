/*
 * Applies a typed right distance to the selected door. NaN is ignored; otherwise a ChangeDoorUndo
 * snapshot is pushed before anchorRight changes the door, and the room is redrawn.
 */
package com.telrivia.activity;

import com.telrivia.FloatCallback;
import com.telrivia.floorplan.FitResult;
import com.telrivia.floorplan.Opening;

class DoorRightCallback implements FloatCallback {
    final DoorMode owner;

    DoorRightCallback(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void accept(float value) {
        if (!Float.isNaN(value)) {
            Opening door = (Opening) owner.roomActivity.data.room.doors.get(owner.roomActivity.data.selectedIndex);
            owner.roomActivity.pushUndoAction(new ChangeDoorUndo(owner.roomActivity.data.selectedIndex, door));
            FitResult fr = owner.roomActivity.data.room.anchorRight(owner.roomActivity.data.selectedIndex, value);
            // Too small or too big shows the distance toast, but the undo has already been pushed
            // either way.
            if (fr == FitResult.TOO_SMALL || fr == FitResult.TOO_BIG) owner.distToast.show();
            owner.roomActivity.renderer.buildEdges();
            owner.roomActivity.workbench.invalidate();
            owner.refreshSelection();
        }
    }
}
