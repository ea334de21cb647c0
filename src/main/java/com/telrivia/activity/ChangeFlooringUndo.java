package com.telrivia.activity;

import com.dorralio.Log2;

/**
 * Restores the flooring selection by index, and only while the flooring page exists.
 */
class ChangeFlooringUndo implements UndoAction {
    private int flooringIndex;

    public ChangeFlooringUndo(int flooringIndex) {
        super();
        this.flooringIndex = flooringIndex;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        Log2.info("ChangeFlooringUndo");
        if (activity.flooringPage != null) activity.flooringPage.setColor(flooringIndex);
        return true;
    }
}
