/*
 * Turns on corner-angle entry when the corners button completes and re-enters the measurement
 * step; pressing it while angle entry is already on does nothing.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class CornersToggleListener implements CompletionListener {
	final MeasurementMode owner;

	CornersToggleListener(MeasurementMode owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		if (!owner.activity.data.angleEntry) {
			owner.activity.data.angleEntry = true;
			owner.activity.switchToStep(RoomStep.MEASUREMENT, true);
		}
	}
}
