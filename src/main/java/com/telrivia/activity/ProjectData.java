package com.telrivia.activity;

import com.telrivia.floorplan.Room;
import com.dorralio.geometry.Point;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * State of ProjectActivity, passed in with the intent and kept across recreation under the key
 * "com.telrivia.key.DATA".
 */
class ProjectData implements Serializable {

    /**
     * Key the project is saved under (the room key when editing fixed items)
     */
    public String projectKey;

    /**
     * The edited project: name, room key and items
     */
    public Room room;

    /**
     * True for a project that has not been saved yet
     */
    public boolean isNew;

    /**
     * True if the copy operation is offered. It is false for new projects and fixed items, and the
     * caller's choice when editing. As the object travels as a Serializable extra, every field
     * type, including Room, Point and ItemAction, must serialize too.
     */
    public boolean allowCopy;

    /**
     * True when the fixed items of a room are edited instead of a project
     */
    public boolean fixedItems;

    /**
     * True if the project starts with many unique models to load
     */
    public boolean limitReached;

    /**
     * True while the catalogue previews still have to be built
     */
    public boolean previewUpgrade;

    /**
     * True while billing is to be checked; set to the result of the check
     */
    public boolean billingCheck = true;

    /**
     * Plan position where new items are placed
     */
    public final Point dropPoint = new Point();

    /**
     * Undo list, most recent first: item actions and project commands
     */
    public final ArrayList<ItemAction> pendingActions = new ArrayList<ItemAction>();
}
