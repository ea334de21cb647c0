/*
 * Radio-style handler for one subcategory button in the item list. Selecting it unchecks any
 * checked category or subcategory button and records the new subcategory with the category set to
 * -1. It then rebuilds and redraws the grid.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class SubcategoryRadioListener implements CompletionListener {
    final ItemListActivity activity;
    private int subcategory;

    public SubcategoryRadioListener(ItemListActivity itemListActivity, int subcategory) {
        this.activity = itemListActivity;
        this.subcategory = subcategory;
    }

    @Override
    public void onComplete() {
        // Tapping the subcategory that is already selected does nothing, so the grid is not
        // rebuilt.
        if (this.subcategory != this.activity.state.subcategoryIndex) {
            if (this.activity.state.categoryIndex >= 0) {
                this.activity.favButtons[this.activity.state.categoryIndex].setChecked(false);
            }
            if (this.activity.state.subcategoryIndex >= 0) {
                this.activity.binButtons[this.activity.state.subcategoryIndex].setChecked(false);
            }
            this.activity.state.categoryIndex = -1;
            this.activity.state.subcategoryIndex = this.subcategory;
            this.activity.binButtons[this.subcategory].setChecked(true);
            this.activity.populateGrid();
            this.activity.itemGrid.invalidate();
        }
    }
}
