package com.telrivia.activity;

import com.dorralio.DebugLog;

class ChangeModeUndo implements UndoAction {
    private RoomStep mode;

    public ChangeModeUndo(RoomStep step) {
        mode = step;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        boolean more = false;
        DebugLog.info("ChangeModeUndo");
        if (mode != activity.data.mode) {
            activity.switchToStep(mode, false);
            more = true;
        }
        return more;
    }
}
