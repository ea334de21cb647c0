package com.telrivia.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.telrivia_lite.R;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.floorplan.ItemList;
import com.dorralio.android.view.CompletionListener;

/**
 * Save the selected items as a favorite at the indicated slot.
 */
class FavoriteSaveAction implements CompletionListener {

    /**
     * Bitmap containing preview image
     */
    private Bitmap bitmap;

    /**
     * Dialog containing the save button
     */
    private AlertDialog dialog;
    /**
     * Slot position
     */
    private int slot;

    final ProjectActivity activity;

    public FavoriteSaveAction(ProjectActivity activity, int slot, Bitmap bitmap, AlertDialog dialog) {
        this.activity = activity;
        this.slot = slot;
        this.bitmap = bitmap;
        this.dialog = dialog;
    }

    @Override
    public void onComplete() {
        // Save item to favorites
        ItemList list = activity.items.copySelection();
        // Builds a name pattern from a letter plus a %d placeholder; slot 0 gives "a%d" and slot 2
        // gives "c%d". nextFreeName picks a free name from it.
        String itemName = ResourceCatalog.favoriteStore.nextFreeName(
            String.format("%c%%d", 'a' + slot)
        );
        // The item list and its preview are saved under the same name so they stay paired.
        ResourceCatalog.favoriteStore.save(list, itemName);
        ResourceCatalog.favoritePreview.savePicture(bitmap, itemName);
        // The dialog is dismissed only after both saves have returned.
        dialog.dismiss();
        Toast.makeText(activity, R.string.info_fav, Toast.LENGTH_LONG)
            .show();
    }

}
