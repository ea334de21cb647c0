/*
 * Applies a door type picked for the selected door. Choosing the type it already has changes
 * nothing and pushes no undo; otherwise the old door is saved in a ChangeDoorUndo before the style
 * is set.
 */
package com.telrivia.activity;

import com.telrivia.floorplan.Opening;
import com.telrivia.view.LabelSelectionListener;

class DoorTypeCallback implements LabelSelectionListener {
    final DoorMode owner;

    DoorTypeCallback(DoorMode owner) {
        this.owner = owner;
    }

    @Override
    public void onLabelSelected(String label) {
        Opening door = (Opening) owner.roomActivity.data.room.doors.get(owner.roomActivity.data.selectedIndex);
        if (!label.equals(door.style)) {
            owner.roomActivity.pushUndoAction(new ChangeDoorUndo(owner.roomActivity.data.selectedIndex, door));
            door.style = label;
            owner.roomActivity.renderer.buildEdges();
            owner.roomActivity.workbench.invalidate();
        }
    }
}
