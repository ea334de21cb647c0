/*
 * Confirm handler that restarts a project's room. It opens RoomActivity with a ResetIntent,
 * passing the project's room reference as the name and the model name as the type, under request
 * code 3, then applies a flip transition.
 */
package com.telrivia.activity;

import android.content.DialogInterface;

class ProjectResetListener implements DialogInterface.OnClickListener {
	final ProjectActivity activity;

	ProjectResetListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(
				new RoomActivity.ResetIntent(activity.projectData.room.room, activity.model.name), 3);
		activity.flipTransition();
	}
}
