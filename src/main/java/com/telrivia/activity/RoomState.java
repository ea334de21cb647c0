package com.telrivia.activity;

import com.telrivia.floorplan.Wall;
import com.dorralio.geometry.Solution;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable per-room editing state. selectedIndex -1 means no selection; pending is cleared
 * when angle editing drops back to measurement.
 */
class RoomState implements Serializable {
    public final Solution bounds = new Solution();
    public final ArrayList doors = new ArrayList();
    public String name;
    public boolean dirty = false;
    public RoomStep mode;
    public boolean modified = false;
    public boolean hidden = false;
    public int sequence = 0;
    public int roomIndex;
    public boolean visible = true;
    public int selectedIndex = -1;
    public boolean pending = false;
    public Wall room;
}
