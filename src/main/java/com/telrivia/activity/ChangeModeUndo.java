/*
 * Undo entry that returns to a recorded step; apply reports true only when it actually switched,
 * and false when the activity is already in that step.
 */
package com.telrivia.activity;

import com.dorralio.Log2;

class ChangeModeUndo implements UndoAction {
    private RoomStep mode;

    public ChangeModeUndo(RoomStep step) {
        mode = step;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        boolean more = false;
        Log2.info("ChangeModeUndo");
        if (mode != activity.data.mode) {
            activity.switchToStep(mode, false);
            more = true;
        }
        return more;
    }
}
