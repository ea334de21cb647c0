/*
 * Opens the fixed-items editor for the current room when its button completes, then finishes this
 * activity and plays the zoom-out transition.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class FixedItemsButtonListener implements CompletionListener {
	final InfoPage owner;

	FixedItemsButtonListener(InfoPage owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		owner.activity.startActivity(
				new EditFixedItemsIntent(owner.activity.data.name));
		owner.activity.finish();	// We're not coming back...
		owner.activity.zoomOutTransition();
	}
}
