/*
 * Undoes an added door by removing the door at the stored index from the room activity's doors
 * page, when that page exists; apply always reports true.
 */
package com.telrivia.activity;

import com.dorralio.Log2;

class AddDoorUndo implements UndoAction {

    private int doorIndex;

    public AddDoorUndo(final int doorIndex) {
        this.doorIndex = doorIndex;
    }

    @Override
    public boolean apply(final RoomActivity activity) {
        Log2.info("AddDoorUndo");
        if (activity.doorsPage != null) {
            activity.doorsPage.removeDoor(this.doorIndex);
        }
        return true;
    }
}
