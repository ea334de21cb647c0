/*
 * Applies a typed width to the selected door through resizeFromLeft, after pushing a
 * ChangeDoorUndo snapshot; NaN input is ignored.
 */
package com.telrivia.activity;

import com.telrivia.FloatCallback;
import com.telrivia.floorplan.FitResult;
import com.telrivia.floorplan.Opening;

class DoorWidthCallback implements FloatCallback {
    final DoorMode owner;

    DoorWidthCallback(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void accept(float value) {
        if (!Float.isNaN(value)) {
            Opening door = (Opening) owner.roomActivity.data.room.doors.get(owner.roomActivity.data.selectedIndex);
            owner.roomActivity.pushUndoAction(new ChangeDoorUndo(owner.roomActivity.data.selectedIndex, door));
            FitResult fr = owner.roomActivity.data.room.resizeFromLeft(owner.roomActivity.data.selectedIndex, value);
            // Too small shows the minimum-width toast and too big the width toast; any other
            // result shows nothing, and the door is redrawn in every case.
            if (fr == FitResult.TOO_SMALL) {
                owner.minWidthToast.show();
            } else if (fr == FitResult.TOO_BIG) {
                owner.widthToast.show();
            }
            owner.roomActivity.renderer.buildEdges();
            owner.roomActivity.workbench.invalidate();
            owner.refreshSelection();
        }
    }
}
