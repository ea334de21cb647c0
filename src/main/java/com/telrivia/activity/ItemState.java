package com.telrivia.activity;

import java.io.Serializable;
import java.util.ArrayList;

import com.telrivia.floorplan.Furniture;

/**
 * Editing state for one item; colorMask bit 0 and bit 1 pick which of the two colours are edited.
 */
class ItemState implements Serializable {
    public final Furniture model = new Furniture();
    public boolean newItem = false;
    public final boolean[] axisLocked = new boolean[2];
    /**
     * Starts at 1, so only the first colour is edited at first.
     */
    public int colorMask = 1;
    public final ArrayList history = new ArrayList();

    ItemState() {
    }
}
