package com.telrivia.activity;

import com.telrivia.floorplan.Opening;
import com.telrivia.view.LabelSelectionListener;

/**
 * Second step of adding a door. The fields hold the width and snap from the tap, passed in as
 * minValue and maxValue.
 */
class DoorAddTypeCallback implements LabelSelectionListener {
    final DoorMode owner;
    private final float minValue;
    private final float maxValue;

    DoorAddTypeCallback(DoorMode owner, float minValue, float maxValue) {
        this.owner = owner;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void onLabelSelected(String label) {
        // Inserts for real at the stored tap point, with the same width and snap used for the fit
        // test, so the door lands where the test found room.
        int newIndex = owner.roomActivity.data.room.insertDoor(owner.touchPoint, minValue, maxValue, true);
        owner.roomActivity.pushUndoAction(new AddDoorUndo(newIndex));
        ((Opening) owner.roomActivity.data.room.doors.get(newIndex)).style = label;
        owner.roomActivity.data.selectedIndex = newIndex;
        owner.roomActivity.renderer.buildEdges();
        owner.roomActivity.workbench.invalidate();
        // Leaves adding state before refreshing, so the buttons show the selection and not the
        // cancel prompt.
        owner.cancelPending();
        owner.refreshSelection();
        owner.updateButtons();
    }
}
