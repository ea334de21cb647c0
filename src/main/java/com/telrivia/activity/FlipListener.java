package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class FlipListener implements CompletionListener {
    final ItemActivity activity;

    FlipListener(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onComplete() {
        // The undo entry is pushed before the change so it holds the unmirrored state.
        this.activity.pushUndo();
        // scale is a sign factor, so negating it flips the item horizontally and a second flip
        // restores it.
        this.activity.itemData.model.dimensions.scale = -this.activity.itemData.model.dimensions.scale;
        this.activity.touchListener.reset();
        this.activity.preview.invalidate();
    }
}
