/*
 * Turns off corner-angle entry when the walls button completes and re-enters the measurement step;
 * pressing it while wall lengths are shown does nothing.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class WallsToggleListener implements CompletionListener {
	final MeasurementMode owner;

	WallsToggleListener(MeasurementMode owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		if (owner.activity.data.angleEntry) {
			owner.activity.data.angleEntry = false;
			owner.activity.switchToStep(RoomStep.MEASUREMENT, true);
		}
	}
}
