/*
 * Asks for an item length on one axis and applies it. onComplete opens a length dialog for width
 * or depth, or one size prompt for single-size items, with this object as the callback. accept
 * clamps the value, writes it to the model size, and either fits or keeps the other axis. It then
 * updates the size label and redraws the preview.
 */
package com.telrivia.activity;

import android.widget.Toast;

import com.telrivia.Dialogs;
import com.telrivia.FloatCallback;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.android.view.CompletionListener;

class SizeInputListener implements FloatCallback, CompletionListener {
    final ItemActivity activity;
    /**
     * 0 is width and 1 is depth; any other value opens no dialog.
     */
    private final int axis;

    public SizeInputListener(ItemActivity activity, int axis) {
        this.activity = activity;
        this.axis = axis;
    }

    @Override
    public void onComplete() {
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
    public void accept(float length) {
        // A NaN length is ignored, before any undo step is pushed.
        if (!Float.isNaN(length)) {
            this.activity.pushUndo();
            // Lengths outside the rounded 0.1 to 5.0 range are clamped and the user is shown the
            // limit; for example, 7 becomes the rounded 5.0.
            float roundedMin = Units.roundLength(0.1F);
            float roundedMax = Units.roundLength(5.0F);
            if (length < roundedMin) {
                Dialogs.showMessage(this.activity, String.format(this.activity.getString(R.string.error_min_item_size), Units.formatLength(roundedMin)));
                length = roundedMin;
            } else if (length > roundedMax) {
                Dialogs.showMessage(this.activity, String.format(this.activity.getString(R.string.error_max_item_size), Units.formatLength(roundedMax)));
                length = roundedMax;
            }

            // The lock marks this axis as set by the user. A lock on the other axis decides below
            // whether the other side is kept or rescaled.
            this.activity.itemData.axisLocked[this.axis] = true;
            boolean changed = false;
            int lengthAxis = this.axis;
            int otherAxis = 1 - this.axis;
            // Single-size items keep their base aspect, and both axes are locked. For example, a
            // 2x1 base with length 3 gives depth 1*3/2 = 1.5.
            if (this.activity.item.singleSize) {
                this.activity.itemData.model.dimensions.size[1] = (this.activity.item.size[1] * length) / this.activity.item.size[0];
                this.activity.itemData.axisLocked[1] = true;
            } else if (this.activity.itemData.axisLocked[otherAxis]) {
                this.activity.itemData.model.dimensions.size[lengthAxis] = length;
                boolean turned;
                // Auto-turn keeps width no smaller than depth by swapping the two values and
                // moving lengthAxis. For example, axis 0 with a locked depth of 2 and input 1 ends
                // as width 2 and depth 1.
                if (this.activity.item.autoTurn && this.activity.itemData.model.dimensions.size[0] < this.activity.itemData.model.dimensions.size[1]) {
                    this.activity.itemData.model.dimensions.size[lengthAxis] = this.activity.itemData.model.dimensions.size[otherAxis];
                    this.activity.itemData.model.dimensions.size[otherAxis] = length;
                    lengthAxis = 1 - this.axis;
                    this.activity.sizeLabels[this.axis].setSubText(Units.formatLength(this.activity.itemData.model.dimensions.size[this.axis]), true, false);
                    this.activity.sizeButtons[this.axis].invalidate();
                    turned = true;
                    otherAxis = this.axis;
                } else {
                    turned = false;
                }
                // For a series item, switchItem runs before the distortion check, which then reads
                // activity.item again.
                if (this.activity.item.series != null) {
                    this.activity.switchItem(this.activity.item.series);
                }
                if (!this.activity.item.anyDistortion) {
                    // The ratio of the new aspect to the base aspect; it is kept within 0.5..2 by
                    // clamping length, e.g. base 1:1 with other side 1 allows 0.5..2.
                    float stretch = length / this.activity.itemData.model.dimensions.size[otherAxis] * this.activity.item.size[otherAxis] / this.activity.item.size[lengthAxis];
                    if (stretch > 2.0F) {
                        length = Units.roundLength(2.0F * ((this.activity.itemData.model.dimensions.size[otherAxis] * this.activity.item.size[lengthAxis]) / this.activity.item.size[otherAxis]));
                        changed = true;
                    } else if (stretch < 0.5F) {
                        length = Units.roundLength(0.5F * ((this.activity.itemData.model.dimensions.size[otherAxis] * this.activity.item.size[lengthAxis]) / this.activity.item.size[otherAxis]));
                        changed = true;
                    }
                    // A clamped stretch shows the distortion message and suppresses the auto-turn
                    // toast.
                    if (changed) {
                        Dialogs.showMessage(this.activity, R.string.error_item_distortion);
                        turned = false;
                    }
                }
                if (turned) {
                    Toast.makeText(this.activity, R.string.auto_turn, Toast.LENGTH_LONG).show();
                }
            } else {
                // With the other axis unlocked, that axis is rescaled to the base aspect and
                // rounded. For example, a 2x1 base with width 4 gives depth 2.
                this.activity.itemData.model.dimensions.size[otherAxis] = Units.roundLength((this.activity.item.size[otherAxis] * length) / this.activity.item.size[lengthAxis]);
            }

            // lengthAxis may have been switched to the other axis by auto-turn, so length goes to the
            // axis it ended on.
            this.activity.itemData.model.dimensions.size[lengthAxis] = length;
            // Only the label of the final lengthAxis is set here; after a turn, the other label
            // was already updated above.
            this.activity.sizeLabels[lengthAxis].setSubText(Units.formatLength(length), true, false);
            this.activity.sizeButtons[lengthAxis].invalidate();
            this.activity.touchListener.reset();
            this.activity.preview.invalidate();
        }
    }
}
