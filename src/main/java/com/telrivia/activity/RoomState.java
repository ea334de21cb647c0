package com.telrivia.activity;

import com.telrivia.floorplan.Wall;
import com.dorralio.geometry.Solution;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable per-room editing state. selectedIndex -1 means no selection; angleEntry is cleared
 * when angle editing drops back to measurement.
 */
class RoomState implements Serializable {
    public final Solution bounds = new Solution();
    public final ArrayList undoActions = new ArrayList();
    public String name;
    public boolean dirty = false;
    public RoomStep mode;
    public boolean modified = false;
    public boolean colorChosen = false;
    public int helpLevel = 0;
    public int projectCount;
    public boolean allowCopy = true;
    public int selectedIndex = -1;
    public boolean angleEntry = false;
    public Wall room;
}
