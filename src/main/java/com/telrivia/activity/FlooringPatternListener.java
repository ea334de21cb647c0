/*
 * Applies a pattern picked in the floor pattern dialog. It pushes an undo entry holding the old
 * pattern and color before overwriting the pattern, and refreshes the shader and sliders only
 * while no color has been chosen by hand.
 */
package com.telrivia.activity;

import com.telrivia.view.BitmapSelectionListener;

class FlooringPatternListener implements BitmapSelectionListener {
	final FlooringPage owner;

	FlooringPatternListener(FlooringPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBitmapSelected(String bitmap) {
		owner.activity.pushUndoAction(
				new ChangeFlooringNameUndo(owner.activity.data.room.floor.pattern, owner.activity.data.room.floor.color));
		
		owner.activity.data.room.floor.pattern = bitmap;
		if (!owner.activity.data.colorChosen) {
			owner.activity.renderer.refreshShader();
			owner.refreshColors();
		}
		owner.activity.workbench.invalidate();
	}
}
