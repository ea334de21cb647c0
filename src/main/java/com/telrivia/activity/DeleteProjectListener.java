/*
 * Confirms deletion of the project at the stored index, removing both its stored data and its
 * preview, then reloads projects and redraws the grid.
 */
package com.telrivia.activity;

import android.content.DialogInterface;

import com.telrivia.core.ResourceCatalog;

class DeleteProjectListener implements DialogInterface.OnClickListener {

    final ProjectListActivity activity;
    private final int index;

    DeleteProjectListener(final ProjectListActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // The id is read from projectIds at click time, so the array must still match the list
        // shown when the dialog opened.
        ResourceCatalog.projectStore.delete(this.activity.projectIds[this.index]);
        ResourceCatalog.projectPreview.delete(this.activity.projectIds[this.index]);
        this.activity.loadProjects();
        this.activity.gridView.invalidateViews();
    }

}
