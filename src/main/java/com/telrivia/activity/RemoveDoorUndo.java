/*
 * Undoes a door removal by keeping a copy of the removed opening with its index, and reinserting
 * that copy when applied if the doors page exists.
 */
package com.telrivia.activity;

import com.telrivia.floorplan.Opening;
import com.dorralio.Log2;

class RemoveDoorUndo extends Opening implements UndoAction {
	private int doorIndex;

	public RemoveDoorUndo(final int index, final Opening door) {
		doorIndex = index;
		copyFrom(door);
	}

	
	@Override
	public boolean apply(RoomActivity activity) {
		Log2.info("RemoveDoorUndo");
		if (activity.doorsPage != null)
			activity.doorsPage.insertDoor(doorIndex, this);
		return true;
	}

}
