/*
 * Switches the item editor to the low cube form. It records an undo step and loads the cube item
 * if another kind is shown. It then clears the high flag, resets touch state, redraws the preview
 * and checks only the second type button.
 */
package com.telrivia.activity;

import com.telrivia.ItemKind;
import com.dorralio.android.view.CompletionListener;

class NonCubeModeListener implements CompletionListener {
    final ItemActivity activity;

    NonCubeModeListener(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onComplete() {
        this.activity.pushUndo();
        if (this.activity.item.seriesType != ItemKind.CUBE) {
            this.activity.switchItem("cube");
        }
        this.activity.itemData.model.dimensions.high = false;
        this.activity.touchListener.reset();
        this.activity.preview.invalidate();
        this.activity.typeButton1.setChecked(false);
        this.activity.typeButton2.setChecked(true);
        this.activity.typeButton3.setChecked(false);
    }
}
