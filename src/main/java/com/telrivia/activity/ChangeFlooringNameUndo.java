package com.telrivia.activity;

import com.dorralio.Log2;

/**
 * Restores a flooring name and color. It logs the same tag as the flooring color undo, so the
 * log cannot tell the two apart.
 */
class ChangeFlooringNameUndo implements UndoAction {
    private String flooringName;
    private int color;

    public ChangeFlooringNameUndo(String flooringName, int color) {
        super();
        this.flooringName = flooringName;
        this.color = color;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        Log2.info("ChangeFlooringUndo");
        if (activity.flooringPage != null) activity.flooringPage.setPatternAndColor(flooringName, color);
        return true;
    }
}
