/*
 * Builds an intent that opens ProjectActivity on a new project. It has a file-safe key made from
 * the name and an empty Room for the given room key. The item limit counts as reached when
 * previews need upgrading, or when export is enabled and the room's fixed items hold five unique
 * items.
 */
package com.telrivia.activity;

import android.content.Intent;

import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.floorplan.Room;
import com.dorralio.android.AppResources;

public class CreateProjectIntent extends Intent {

    public CreateProjectIntent(String name, String roomKey) {
        super(AppResources.context, ProjectActivity.class);
        setAction(Intent.ACTION_EDIT);
        ProjectData data = new ProjectData();
        data.projectKey = ResourceCatalog.projectStore.toValidFileName(name);
        data.isNew = true;
        data.allowCopy = false;
        data.room = new Room();
        data.room.name = name;
        data.room.room = roomKey;
        if(ProjectActivity.needsPreviewUpgrade()) {
            data.previewUpgrade = true;
            data.limitReached = true;
        } else if(FeatureFlags.exportEnabled) {
            Room fixed = ResourceCatalog.fixedProjectStore.load(roomKey);
            if(fixed != null) {
                // Items that repeat an earlier item's model and colors are not counted, so six
                // fixed items with one duplicate count as five and reach the limit.
                data.limitReached = ProjectActivity.countUniqueItems(fixed.items, 0) >= 5;
            }
        }
        if(data.limitReached) {
            addFlags(FLAG_ACTIVITY_NO_ANIMATION);
        }
        putExtra("com.telrivia.key.DATA", data);
    }
}
