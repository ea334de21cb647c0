/*
 * Switches the item editor to the high cube form. It records an undo step and loads the cube item
 * if another kind is shown. It then sets the high flag, resets touch state, redraws the preview
 * and checks only the first type button.
 */
package com.telrivia.activity;

import com.telrivia.ItemKind;
import com.dorralio.android.view.CompletionListener;

class CubeModeListener implements CompletionListener {
    final ItemActivity activity;

    CubeModeListener(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onComplete() {
        this.activity.pushUndo();
        if (this.activity.item.seriesType != ItemKind.CUBE) {
            this.activity.switchItem("cube");
        }
        this.activity.itemData.model.dimensions.high = true;
        this.activity.touchListener.reset();
        this.activity.preview.invalidate();
        this.activity.typeButton1.setChecked(true);
        this.activity.typeButton2.setChecked(false);
        this.activity.typeButton3.setChecked(false);
    }
}
