/*
 * Forwards a tap on an index in the item grid to the activity, which opens the item at that index.
 */
package com.telrivia.activity;

import com.telrivia.view.IndexListener;

class ItemListListener implements IndexListener {
    final ItemListActivity activity;

    ItemListListener(ItemListActivity itemListActivity) {
        this.activity = itemListActivity;
    }

    @Override
    public void onIndexSelected(int index) {
        this.activity.openItem(index);
    }
}
