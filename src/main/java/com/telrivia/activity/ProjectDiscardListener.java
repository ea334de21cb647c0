/*
 * Confirm handler for discarding a project. A never-saved project just finishes with
 * RESULT_CANCELED; an existing one has its stored data and preview deleted under its project key
 * and finishes with RESULT_OK.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.telrivia.core.ResourceCatalog;

class ProjectDiscardListener implements DialogInterface.OnClickListener {
	final ProjectActivity activity;
	
	ProjectDiscardListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.projectData.isNew) {
			activity.setResult(Activity.RESULT_CANCELED);
		} else {
			ResourceCatalog.projectStore.delete(activity.projectData.projectKey);
			ResourceCatalog.projectPreview.delete(activity.projectData.projectKey);
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
