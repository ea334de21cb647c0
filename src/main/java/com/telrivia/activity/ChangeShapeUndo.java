/*
 * Undo entry that snapshots the floor polygon, the solved bounds and copies of the doors, then
 * copies them back on apply before refreshing the current page. AngleMode calls clearSavedDoors
 * when the doors were not touched, so undo then leaves the doors as they are.
 */
package com.telrivia.activity;

import com.telrivia.floorplan.Opening;
import com.telrivia.floorplan.Wall;
import com.dorralio.Log2;
import com.dorralio.geometry.Polygon;
import com.dorralio.geometry.Solution;

import java.util.ArrayList;

class ChangeShapeUndo implements UndoAction {
    private Solution savedBounds;
    private ArrayList savedDoors = null;
    private Polygon savedShape = new Polygon();

    public ChangeShapeUndo(Wall room, Solution bounds) {
        super();
        savedShape.copyFrom(room.floor);
        savedBounds = new Solution();
        savedBounds.copyFrom(bounds);
        // With no doors, savedDoors stays null and apply leaves the door list alone.
        if (room.doors.size() > 0) {
            savedDoors = new ArrayList();
            for (Opening door : (ArrayList<Opening>)room.doors) {
                Opening savedDoor = new Opening();
                savedDoor.copyFrom(door);
                savedDoors.add(savedDoor);
            }
        }
    }

    public void clearSavedDoors() {
        savedDoors = null;
    }

    @Override
    public boolean apply(RoomActivity activity) {
        Log2.info("ChangeShapeUndo");
        activity.data.room.floor.copyFrom(savedShape);
        activity.data.bounds.copyFrom(savedBounds);
        if (savedDoors != null) {
            activity.data.room.doors.clear();
            for(Opening door: (ArrayList<Opening>)savedDoors) {
                // Fresh copies keep the snapshot unshared, so the same undo could be applied
                // again.
                Opening savedDoor = new Opening();
                savedDoor.copyFrom(door);
                activity.data.room.doors.add(savedDoor);
            }
        }
        activity.currentPage.refreshView();
        return true;
    }
}
