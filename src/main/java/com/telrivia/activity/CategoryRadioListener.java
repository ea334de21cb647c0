/*
 * Radio-style handler for one favourite category button in the item list. Selecting a category
 * unchecks whichever category or subcategory button was checked, records the new index, and
 * rebuilds and redraws the grid.
 */
package com.telrivia.activity;

import com.dorralio.android.view.CompletionListener;

class CategoryRadioListener implements CompletionListener {
    final ItemListActivity activity;
    private int category;

    public CategoryRadioListener(ItemListActivity itemListActivity, int category) {
        this.activity = itemListActivity;
        this.category = category;
    }

    @Override
    public void onComplete() {
        // Tapping the category that is already selected does nothing.
        if (this.category != this.activity.state.categoryIndex) {
            if (this.activity.state.categoryIndex >= 0) {
                this.activity.favButtons[this.activity.state.categoryIndex].setChecked(false);
            }
            if (this.activity.state.subcategoryIndex >= 0) {
                this.activity.binButtons[this.activity.state.subcategoryIndex].setChecked(false);
            }
            this.activity.state.categoryIndex = this.category;
            // Category and subcategory selections exclude each other; -1 marks the subcategory
            // side as unselected.
            this.activity.state.subcategoryIndex = -1;
            this.activity.favButtons[this.category].setChecked(true);
            this.activity.populateGrid();
            this.activity.itemGrid.invalidate();
        }
    }
}
