package com.telrivia.activity;

import com.dorralio.android.ColorUtils;
import com.dorralio.android.view.SelectionListener;

class ItemColorSliderListener implements SelectionListener {
    final ItemActivity activity;

    ItemColorSliderListener(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onSelect(int slider) {
        // The dragged slider already shows the value; the other two are redrawn for the new
        // colour.
        if (slider != 0) {
            this.activity.hueSlider.setHSL(this.activity.hsl);
        }
        if (slider != 1) {
            this.activity.saturationSlider.setHSL(this.activity.hsl);
        }
        if (slider != 2) {
            this.activity.brightnessSlider.setHSL(this.activity.hsl);
        }
    }

    @Override
    public void onScroll(int slider, float value) {
        // hsl is passed to hslToRgb, so its brightness slot is read as HSL lightness.
        this.activity.hsl[slider] = value;
        // Every colour whose bit is set in colorMask gets the same new colour; mask 3 changes both.
        for (int color = 0; color < 2; color++) {
            if ((1 << color & this.activity.itemData.colorMask) != 0) {
                this.activity.itemData.model.colors.rgb[color] = ColorUtils.hslToRgb(this.activity.hsl);
            }
        }
        // The edit colour has to be updated before the preview redraws, or the old colours would
        // show.
        this.activity.item.updateEditColor(this.activity.itemData.model.colors);
        this.activity.preview.invalidate();
    }

    @Override
    public void onDeselect(int slider) {
        // One undo step per drag, taken when the slider is released rather than on every scroll
        // value.
        this.activity.pushUndo();
    }
}
