/*
 * Turns a long press on a grid index into a delete confirmation and returns the activity's boolean
 * as the result.
 */
package com.telrivia.activity;

import com.telrivia.view.IndexPredicate;

class ItemListLongClickListener implements IndexPredicate {
    final ItemListActivity activity;

    ItemListLongClickListener(ItemListActivity itemListActivity) {
        this.activity = itemListActivity;
    }

    @Override
    public boolean accept(int index) {
        return this.activity.confirmDelete(index);
    }
}
