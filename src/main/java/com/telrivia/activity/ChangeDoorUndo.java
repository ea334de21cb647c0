/*
 * Undo entry that is itself an Opening holding a copy of one door's data; apply writes it back at
 * the saved index through the doors page, if that page exists.
 */
package com.telrivia.activity;

import com.telrivia.floorplan.Opening;
import com.dorralio.Log2;

class ChangeDoorUndo extends Opening implements UndoAction {
    private int doorIndex;

    public ChangeDoorUndo(int doorIndex, Opening doorData) {
        super();
        this.doorIndex = doorIndex;
        copyFrom(doorData);
    }

    @Override
    public boolean apply(RoomActivity activity) {
        Log2.info("ChangeDoorUndo");
        if (activity.doorsPage != null) activity.doorsPage.replaceDoor(doorIndex, this);
        return true;
    }
}
