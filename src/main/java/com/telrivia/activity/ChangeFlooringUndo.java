package com.telrivia.activity;

import com.dorralio.Log2;

/**
 * Restores the flooring color, and only while the flooring page exists.
 */
class ChangeFlooringUndo implements UndoAction {
    private int color;

    public ChangeFlooringUndo(int color) {
        super();
        this.color = color;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        Log2.info("ChangeFlooringUndo");
        if (activity.flooringPage != null) activity.flooringPage.setColor(color);
        return true;
    }
}
