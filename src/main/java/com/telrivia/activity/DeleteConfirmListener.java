/*
 * Dialog handler that deletes the favourite at one grid position from both the favourite store and
 * its preview store. It then reloads the names and flags and refreshes the grid. If the current
 * category has become empty, it resets that button's drawable and falls back to subcategory 0
 * instead.
 */
package com.telrivia.activity;

import android.content.DialogInterface;

import com.telrivia.CheckboxStateDrawable;
import com.telrivia.core.ResourceCatalog;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ItemListActivity activity;
    private final int position;

    DeleteConfirmListener(ItemListActivity itemListActivity, int position) {
        this.activity = itemListActivity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Both deletes run before populateGrid, so the position still indexes the list the dialog
        // was opened on.
        ResourceCatalog.favoriteStore.delete((String) this.activity.favItems.get(this.position));
        ResourceCatalog.favoritePreview.delete((String) this.activity.favItems.get(this.position));
        this.activity.favNames = ResourceCatalog.favoritePreview.listNames();
        this.activity.loadFavoriteFlags();
        if (!this.activity.favFilled[this.activity.state.categoryIndex]) {
            this.activity.favButtons[this.activity.state.categoryIndex].setCallbacks(new CheckboxStateDrawable(), null, null);
            new SubcategoryRadioListener(this.activity, 0).onComplete();
            return;
        }
        this.activity.populateGrid();
        this.activity.itemGrid.invalidate();
    }
}
