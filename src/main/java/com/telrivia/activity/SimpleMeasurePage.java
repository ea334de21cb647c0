/*
 * Wall-length page of the measurement step. Each wall label shows the solved length, or "?" or "="
 * when there is none. Tapping a label either opens a length dialog whose WallLengthListener writes
 * back, or shows a toast. White labels belong to walls for which isEdgeKnown holds, and only those
 * can be typed in.
 */
package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.telrivia.Dialogs;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.geometry.Corner;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

class SimpleMeasurePage extends MeasurementMode {	
	final RoomActivity activity;
	private final Point scratchPoint = new Point();
	private final Rect textBounds = new Rect();
	
	SimpleMeasurePage(final RoomActivity activity) {
		super(activity);
		this.activity = activity;
	}

	
	/** Asks the user for a wall length in a dialog box. */
	private void askWallLength(final int wall) {
		Dialogs.showLengthInput(activity,
		Units.isUsImperial()
			? R.string.input_wall_us : R.string.input_wall,
			R.string.value_unspec, new WallLengthListener(this, wall));
	}


	@Override
	protected void onItemSelected(final int index) {
		// For other walls the toast depends on whether the bounds are already complete.
		if (activity.data.bounds.isEdgeKnown(
				activity.data.room.floor.getCorner(index))) {
			askWallLength(index);
		} else if (activity.data.bounds.isComplete()) {
			Toast.makeText(activity,
					R.string.error_length_calculated, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity,
					R.string.error_length_determined, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void computeAnchor(int index, Point screenPoint) {
		activity.renderer.computeLabelPosition(index, activity.workbench.getDataToScreen(),
				screenPoint);
	}

	@Override
	public void drawItems(final Canvas canvas, final Transform dataToScreen) {
		for (int i = 0; i < activity.data.room.floor.getCornerCount(); i++) {
			String label = null;
			final Corner corner = activity.data.room.floor.getCorner(i);
			final float length = activity.data.bounds.getLength(corner);
			// A NaN length means there is no value for the wall, so a placeholder is drawn instead
			// of a number.
			if (!Float.isNaN(length)) {
				label = Units.formatLengthShort(length);
				// White marks walls the user may type in; the blue tone marks the rest.
				if (activity.data.bounds.isEdgeKnown(corner))
					paint.setColor(0xffffffff);
				else
					paint.setColor(0xff7070e0);
			} else {
				if (activity.data.bounds.isEdgeKnown(corner)) {
					label = "?";
					paint.setColor(0xffffffff);
				} else {
					label = "=";
					paint.setColor(0xff7070e0);
				}
			}
			if (label != null) {
				activity.renderer.computeLabelPosition(i, dataToScreen, scratchPoint);
				paint.getTextBounds(label, 0, label.length(), textBounds);
				canvas.drawText(label, scratchPoint.x - 0.5f * (textBounds.left + textBounds.right), 
						scratchPoint.y - 0.5f * (textBounds.top + textBounds.bottom), paint);
			}
		}
	}

	@Override
	protected boolean isEditable() {
		// Editing stays possible as long as the bounds report an unsolved edge of the floor.
		return activity.data.bounds.hasUnsolvedEdge(activity.data.room.floor);	
	}
}
