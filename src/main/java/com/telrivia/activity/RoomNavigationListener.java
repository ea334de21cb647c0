/*
 * Moves between room steps. It records the current step for undo, then switches to the current
 * page's getMode when going BACKWARD and to getNextMode in any other direction.
 */
package com.telrivia.activity;

import com.telrivia.view.Direction;
import com.telrivia.view.DirectionListener;

class RoomNavigationListener implements DirectionListener {

    final RoomActivity activity;

    RoomNavigationListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDirectionChanged(Direction direction) {
        // The undo entry is pushed before switching, so it holds the step that was in effect
        // before the move.
        this.activity.pushUndoAction(new ChangeModeUndo(this.activity.data.mode));
        if (direction == Direction.BACKWARD) {
            this.activity.switchToStep(this.activity.currentPage.getMode(), false);
        } else {
            this.activity.switchToStep(this.activity.currentPage.getNextMode(), false);
        }
    }

}
