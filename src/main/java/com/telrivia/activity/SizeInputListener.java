package com.telrivia.activity;

import android.widget.Toast;

import com.telrivia.Dialogs;
import com.telrivia.FloatCallback;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.android.view.CompletionListener;

/**
 * Asks for an item length and applies it to one axis, clamped to the limits and keeping the aspect
 * and distortion rules.
 */
class SizeInputListener implements FloatCallback, CompletionListener {
    final ItemActivity activity;
    private final int axis;

    public SizeInputListener(ItemActivity activity, int i) {
        this.activity = activity;
        this.axis = i;
    }

    @Override
    public void onComplete() {
        // With a fixed aspect a single size is asked for, whichever axis was tapped.
        if (this.activity.item.singleSize) {
            Dialogs.showLengthInput(this.activity, Units.isUsImperial() ? R.string.input_size_us : R.string.input_size, -1, this);
        } else {
            switch (this.axis) {
                case 0:
                    Dialogs.showLengthInput(this.activity, Units.isUsImperial() ? R.string.input_width_us : R.string.input_width, -1, this);
                    return;
                case 1:
                    Dialogs.showLengthInput(this.activity, Units.isUsImperial() ? R.string.input_depth_us : R.string.input_depth, -1, this);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void accept(float f) {
        if (!Float.isNaN(f)) {
            this.activity.pushUndo();
            // Sizes are limited to 0.1..5 (rounded by Units); values outside are clamped and the
            // user is told.
            float roundedMin = Units.roundLength(0.1F);
            float roundedMax = Units.roundLength(5.0F);
            if (f < roundedMin) {
                Dialogs.showMessage(this.activity, String.format(this.activity.getString(R.string.error_min_item_size), Units.formatLength(roundedMin)));
                f = roundedMin;
            } else if (f > roundedMax) {
                Dialogs.showMessage(this.activity, String.format(this.activity.getString(R.string.error_max_item_size), Units.formatLength(roundedMax)));
                f = roundedMax;
            }

            this.activity.itemData.axisLocked[this.axis] = true;
            boolean changed = false;
            int i = this.axis;
            int i2 = 1 - this.axis;
            if (this.activity.item.singleSize) {
                // Depth is taken from the entered value and the base ratio, e.g. base 2 by 1 and
                // input 3 gives depth 1.5.
                this.activity.itemData.model.dimensions.size[1] = (this.activity.item.size[1] * f) / this.activity.item.size[0];
                this.activity.itemData.axisLocked[1] = true;
            } else if (this.activity.itemData.axisLocked[i2]) {
                this.activity.itemData.model.dimensions.size[i] = f;
                int i3;
                // autoTurn swaps the axes when width would be smaller than depth, so the entered
                // value moves to the other axis.
                if (this.activity.item.autoTurn && this.activity.itemData.model.dimensions.size[0] < this.activity.itemData.model.dimensions.size[1]) {
                    this.activity.itemData.model.dimensions.size[i] = this.activity.itemData.model.dimensions.size[i2];
                    this.activity.itemData.model.dimensions.size[i2] = f;
                    i = 1 - this.axis;
                    int i5 = this.axis;
                    this.activity.sizeLabels[i5].setSubText(Units.formatLength(this.activity.itemData.model.dimensions.size[i5]), true, false);
                    this.activity.sizeButtons[i5].invalidate();
                    i3 = 1;
                    i2 = i5;
                } else {
                    i3 = 0;
                }
                if (this.activity.item.series != null) {
                    this.activity.switchItem(this.activity.item.series);
                }
                if (!this.activity.item.anyDistortion) {
                    // The ratio of the new aspect to the base aspect; it is kept within 0.5..2 by
                    // clamping f, e.g. base 1:1 with other side 1 allows 0.5..2.
                    float f2 = f / this.activity.itemData.model.dimensions.size[i2] * this.activity.item.size[i2] / this.activity.item.size[i];
                    if (f2 > 2.0F) {
                        f = Units.roundLength(2.0F * ((this.activity.itemData.model.dimensions.size[i2] * this.activity.item.size[i]) / this.activity.item.size[i2]));
                        changed = true;
                    } else if (f2 < 0.5F) {
                        f = Units.roundLength(0.5F * ((this.activity.itemData.model.dimensions.size[i2] * this.activity.item.size[i]) / this.activity.item.size[i2]));
                        changed = true;
                    }
                    if (changed) {
                        Dialogs.showMessage(this.activity, R.string.error_item_distortion);
                        // A clamp message replaces the auto-turn toast, so only one message is
                        // shown.
                        i2 = 0;
                    } else {
                        i2 = i3;
                    }
                } else {
                    i2 = i3;
                }
                if (i2 != 0) {
                    Toast.makeText(this.activity, R.string.auto_turn, 1).show();
                }
            } else {
                // While the other axis is free it follows the base aspect, so the item scales
                // evenly until the user sets it.
                this.activity.itemData.model.dimensions.size[i2] = Units.roundLength((this.activity.item.size[i2] * f) / this.activity.item.size[i]);
            }

            // i may have been switched to the other axis by auto-turn, so f goes to the axis it
            // ended on.
            this.activity.itemData.model.dimensions.size[i] = f;
            this.activity.sizeLabels[i].setSubText(Units.formatLength(f), true, false);
            this.activity.sizeButtons[i].invalidate();
            this.activity.touchListener.reset();
            this.activity.preview.invalidate();
        }
    }
}
