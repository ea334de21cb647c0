package com.telrivia.activity;

import android.content.Intent;

import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.floorplan.Room;
import com.dorralio.android.AppResources;

/**
 * Starts ProjectActivity to edit an existing project
 */
public class EditProjectIntent extends Intent {

    /**
     * Room key of the edited project
     */
    private String roomKey = null;

    /**
     * True if the activity starts with the item limit reached
     */
    private boolean limitReached = false;

    /**
     * Constructs the Intent for editing an existing project
     * @param allowCopy flag for allowing the copy operation
     */
    public EditProjectIntent(String key, boolean allowCopy) {
        super(AppResources.context, ProjectActivity.class);
        setAction(Intent.ACTION_EDIT);
        ProjectData data = new ProjectData();
        data.projectKey = key;
        data.allowCopy = allowCopy;
        // The key must name an existing project, because data.room is read below without a null
        // check.
        data.room = ResourceCatalog.projectStore.load(key);

        if(ProjectActivity.needsPreviewUpgrade()) {
            data.previewUpgrade = true;
            data.limitReached = true;
        } else {
            // Unique models of the project itself, counted from zero.
            int uniqueCount = ProjectActivity.countUniqueItems(data.room.items, 0);
            // Fixed items of the room are added only when the edition has them and the project
            // alone is under the limit. For example, 3 in the project plus 2 fixed gives 5, so the
            // limit is reached.
            if(FeatureFlags.exportEnabled && uniqueCount < 5) {
                Room fixed = ResourceCatalog.fixedProjectStore.load(data.room.room);
                if(fixed != null) {
                    uniqueCount += ProjectActivity.countUniqueItems(fixed.items, 0);
                }
            }
            data.limitReached = uniqueCount >= 5;
        }
        // Kept on the intent so the caller can read it through getLimitReached.
        limitReached = data.limitReached;

        if(data.limitReached) {
            addFlags(FLAG_ACTIVITY_NO_ANIMATION);
        }
        putExtra("com.telrivia.key.DATA", data);
        // Cached for getRoomKey, so the caller does not have to unpack the extra.
        roomKey = data.room.room;
    }

    /**
     * Room key of the edited project
     */
    public String getRoomKey() {
        return roomKey;
    }

    /**
     * True if the activity starts with the item limit reached
     */
    public boolean getLimitReached() {
        return limitReached;
    }
}
