/*
 * Text-input callback for renaming a project. It first inserts a RenameCommand holding the old
 * name at the front of pendingActions and shows the undo item, and only then applies the new name
 * to the room and the title.
 */
package com.telrivia.activity;

import com.telrivia.StringCallback;

import java.util.ArrayList;

class ProjectRenameListener implements StringCallback {
	final ProjectActivity activity;
	
	ProjectRenameListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(String value) {
		((ArrayList) activity.projectData.pendingActions).add(0, new RenameCommand(activity.projectData.room.name));
		activity.undoItem.setVisible(true);
		activity.projectData.room.name = value;
		activity.setTitle(activity.projectData.room.name);
	}
}
