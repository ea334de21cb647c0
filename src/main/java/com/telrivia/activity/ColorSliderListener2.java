package com.telrivia.activity;

import com.dorralio.android.ColorUtils;
import com.dorralio.android.view.SelectionListener;

class ColorSliderListener2 implements SelectionListener {
    final ItemActivity activity;

    ColorSliderListener2(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onSelect(int i) {
        if (i != 0) {
            this.activity.hueSlider.setHSL(this.activity.hsl);
        }
        if (i != 1) {
            this.activity.saturationSlider.setHSL(this.activity.hsl);
        }
        if (i != 2) {
            this.activity.brightnessSlider.setHSL(this.activity.hsl);
        }
    }

    @Override
    public void onScroll(int i, float f) {
        // hsl is passed to hslToRgb, so its brightness slot is read as HSL lightness.
        this.activity.hsl[i] = f;
        // Every colour whose bit is set in axisMask gets the same new colour; mask 3 changes both.
        for (int i2 = 0; i2 < 2; i2++) {
            if ((1 << i2 & this.activity.itemData.axisMask) != 0) {
                this.activity.itemData.model.colors.rgb[i2] = ColorUtils.hslToRgb(this.activity.hsl);
            }
        }
        this.activity.item.updateEditColor(this.activity.itemData.model.colors);
        this.activity.preview.invalidate();
    }

    @Override
    public void onDeselect(int i) {
        this.activity.pushUndo();
    }
}
