/*
 * Switches the item editor to the board form. It records an undo step and loads the board item if
 * another kind is shown. It then clears the high flag, resets touch state, redraws the preview and
 * checks only the third type button.
 */
package com.telrivia.activity;

import com.telrivia.ItemKind;
import com.dorralio.android.view.CompletionListener;

class BoardModeListener implements CompletionListener {
    final ItemActivity activity;

    BoardModeListener(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onComplete() {
        this.activity.pushUndo();
        if (this.activity.item.seriesType != ItemKind.BOARD) {
            this.activity.switchItem("board");
        }
        this.activity.itemData.model.dimensions.high = false;
        this.activity.touchListener.reset();
        this.activity.preview.invalidate();
        this.activity.typeButton1.setChecked(false);
        this.activity.typeButton2.setChecked(false);
        this.activity.typeButton3.setChecked(true);
    }
}
