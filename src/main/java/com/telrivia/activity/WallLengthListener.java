/*
 * Stores a length typed for one wall. It caps the value, saves the shape for undo, sets or clears
 * the length, reruns the analysis into the bounds, and redraws. If parameters are still missing
 * but nothing can be edited, it switches to angle entry.
 */
package com.telrivia.activity;

import com.telrivia.Dialogs;
import com.telrivia.FloatCallback;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.geometry.SolveStatus;

class WallLengthListener implements FloatCallback {
	final SimpleMeasurePage owner;
	private final int wall;

	WallLengthListener(SimpleMeasurePage owner, int wall) {
		this.owner = owner;
		this.wall = wall;
	}

	@Override
	public void accept(float value) {
		// Round the length to a sensible precision.
		final float max = Units.roundLength(30.0f);
		// Values above the rounded 30-unit limit are clamped after a message; NaN passes through,
		// since any comparison with NaN is false.
		if (value > max) {
			String template =
					owner.activity.getString(R.string.error_max_wall_length);
			String message = String.format(template,
					Units.formatLength(max));
			Dialogs.showMessage(owner.activity, message);
			value = max;
		}
		// Save the current shape for undo.
		ChangeShapeUndo undo = new ChangeShapeUndo(
				owner.activity.data.room, owner.activity.data.bounds);
		owner.activity.pushUndoAction(undo);
		if (Float.isNaN(value))
			owner.activity.data.room.floor.getCorner(wall).clearRightLength();
		else
			owner.activity.data.room.floor.getCorner(wall).setRightLength(value);
		owner.activity.data.room.floor.analyze(owner.activity.data.bounds);
		
		// Saved doors are kept in the undo entry only when the shape is complete and removeInvalid
		// returns true.
		if (!owner.activity.data.bounds.isComplete() || 
				!owner.activity.data.room.removeInvalid()) {
			undo.clearSavedDoors();
		}			
		
		// Redraw the page/dialog/screen.
		owner.refreshView();
		
		if (owner.activity.data.bounds.getStatus()
				== SolveStatus.TOO_FEW_PARAMETERS && !owner.isEditable()) {
			owner.activity.pushUndoAction(
					new ChangeModeUndo(owner.activity.data.mode));
			owner.activity.data.angleEntry = true;
			owner.activity.switchToStep(RoomStep.MEASUREMENT, true);
		}
	}
}
