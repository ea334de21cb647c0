/*
 * Builds an intent that opens ProjectActivity on the fixed items stored for a room key, with
 * copying disabled. When nothing is stored, it edits an empty, unnamed Room for that key. A
 * reached item limit also suppresses the start animation.
 */
package com.telrivia.activity;

import android.content.Intent;

import com.telrivia.core.ResourceCatalog;
import com.telrivia.floorplan.Room;
import com.dorralio.android.AppResources;

public class EditFixedItemsIntent extends Intent {

    public EditFixedItemsIntent(String key) {
        super(AppResources.context, ProjectActivity.class);
        setAction(Intent.ACTION_EDIT);
        ProjectData data = new ProjectData();
        data.projectKey = key;
        data.fixedItems = true;
        data.allowCopy = false;
        data.room = ResourceCatalog.fixedProjectStore.load(key);
        if(ProjectActivity.needsPreviewUpgrade()) {
            data.previewUpgrade = true;
            data.limitReached = true;
        }
        if(data.room != null) {
            // The unique count runs only when a preview upgrade has not already set the limit;
            // five or more unique stored items reach it.
            if(!data.limitReached) {
                data.limitReached = ProjectActivity.countUniqueItems(data.room.items, 0) >= 5;
            }
        } else {
            data.room = new Room();
            data.room.name = "";
            data.room.room = key;
        }
        if(data.limitReached) {
            addFlags(FLAG_ACTIVITY_NO_ANIMATION);
        }
        putExtra("com.telrivia.key.DATA", data);
    }
}
