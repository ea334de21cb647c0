/*
 * Finishes the add once a door type is picked. It inserts the door for real at DoorMode's stored
 * touch point, records an AddDoorUndo for its index, sets its style, selects it and leaves adding
 * mode.
 */
package com.telrivia.activity;

import com.telrivia.floorplan.Opening;
import com.telrivia.view.LabelSelectionListener;

/**
 * Second step of adding a door. The fields hold the width and snap from the tap.
 */
class DoorAddTypeCallback implements LabelSelectionListener {
    final DoorMode owner;
    private final float width;
    private final float snap;

    DoorAddTypeCallback(DoorMode owner, float width, float snap) {
        this.owner = owner;
        this.width = width;
        this.snap = snap;
    }

    @Override
    public void onLabelSelected(String label) {
        // Unlike the probe in onTouchDown, this call passes true; the index it returns drives the
        // undo, the style and the selection.
        int newIndex = owner.roomActivity.data.room.insertDoor(owner.touchPoint, width, snap, true);
        owner.roomActivity.pushUndoAction(new AddDoorUndo(newIndex));
        ((Opening) owner.roomActivity.data.room.doors.get(newIndex)).style = label;
        owner.roomActivity.data.selectedIndex = newIndex;
        owner.roomActivity.renderer.buildEdges();
        owner.roomActivity.workbench.invalidate();
        owner.cancelPending();
        owner.refreshSelection();
        owner.updateButtons();
    }
}
