package com.telrivia.activity;

import com.telrivia.StringCallback;

class ProjectRenameListener implements StringCallback {
	final ProjectActivity activity;
	
	ProjectRenameListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(String value) {
		// The old name is pushed before it is overwritten so undo can restore it.
		activity.projectData.undoStack.add(0, new RenameCommand(activity.projectData.project.name));
		activity.undoItem.setVisible(true);
		activity.projectData.project.name = value;
		activity.setTitle(activity.projectData.project.name);
	}
}
