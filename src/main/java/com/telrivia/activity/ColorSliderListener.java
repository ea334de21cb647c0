/*
 * Links the three color sliders of the flooring page through its shared hsl array. Scrolling
 * writes one channel and recolors the floor, and releasing marks the color as chosen and pushes an
 * undo entry.
 */
package com.telrivia.activity;

import com.dorralio.android.ColorUtils;
import com.dorralio.android.view.SelectionListener;

class ColorSliderListener implements SelectionListener {
	final FlooringPage owner;

	ColorSliderListener(FlooringPage owner) {
		this.owner = owner;
	}

	@Override
	public void onSelect(final int slider) {
		// Each slider index is also the index into the shared array, so the touched slider is
		// skipped and only the other two are refreshed.
		if (slider != 0)
			owner.activity.hueSlider.setHSL(owner.hsl);
		if (slider != 1)
			owner.activity.saturationSlider.setHSL(owner.hsl);
		if (slider != 2)
			owner.activity.brightnessSlider.setHSL(owner.hsl);
	}

	@Override
	public void onScroll(final int slider, final float value) {
		owner.hsl[slider] = value;
		owner.activity.data.room.floor.color = 
				ColorUtils.hslToRgb(owner.hsl);
		owner.activity.workbench.invalidate();
	}

	@Override
	public void onDeselect(final int slider) {
		owner.activity.data.colorChosen = true;
		owner.activity.pushUndoAction(new ChangeFlooringUndo(owner.activity.data.room.floor.color));
	}
}
