package com.telrivia.activity;

import com.dorralio.Log2;

/**
 * Restores a flooring name at an index. It logs the same tag as the flooring index undo, so the
 * log cannot tell the two apart.
 */
class ChangeFlooringNameUndo implements UndoAction {
    private String flooringName;
    private int flooringIndex;

    public ChangeFlooringNameUndo(String flooringName, int flooringIndex) {
        super();
        this.flooringName = flooringName;
        this.flooringIndex = flooringIndex;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        Log2.info("ChangeFlooringUndo");
        if (activity.flooringPage != null) activity.flooringPage.setPatternAndColor(flooringName, flooringIndex);
        return true;
    }
}
