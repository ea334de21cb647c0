/*
 * Sends the modify button to the flooring step once the room's bounds are complete, and to the
 * measurement step otherwise.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class ModifyButtonListener implements CompletionListener {
	final InfoPage owner;

	ModifyButtonListener(InfoPage owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		if (owner.activity.data.bounds.isComplete())
			owner.activity.switchToStep(RoomStep.FLOORING, false);
		else
			owner.activity.switchToStep(RoomStep.MEASUREMENT, false);
	}
}
