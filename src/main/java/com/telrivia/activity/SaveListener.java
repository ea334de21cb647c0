/*
 * Ends the item's edit with true and returns the edited model to the caller under the DATA extra
 * with RESULT_OK. It then closes the activity.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.content.Intent;

import com.dorralio.android.view.CompletionListener;

class SaveListener implements CompletionListener {
    final ItemActivity activity;

    SaveListener(ItemActivity itemActivity) {
        this.activity = itemActivity;
    }

    @Override
    public void onComplete() {
        this.activity.item.endEdit(true);
        Intent intent = new Intent();
        intent.putExtra("com.telrivia.key.DATA", this.activity.itemData.model);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
