/*
 * Text-input callback that names a new project. The project store turns the entered name into a
 * valid file name for the key, the project is flagged new, and the room name and title take the
 * raw entered text.
 */
package com.telrivia.activity;

import com.telrivia.StringCallback;
import com.telrivia.core.ResourceCatalog;

class ProjectNameListener implements StringCallback {
	final ProjectActivity activity;
	
	ProjectNameListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(String name) {
		activity.projectData.projectKey = ResourceCatalog.projectStore.toValidFileName(name);
		activity.projectData.isNew = true;
		activity.projectData.room.name = name;
		activity.setTitle(activity.projectData.room.name);
	}
}
