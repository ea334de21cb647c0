/*
 * Positive-button handler of a feedback dialog. The two checkboxes are read at click time, not at
 * construction, and the results go to ProjectActivity.sendFeedbackEmail to choose whether the room
 * and the log are attached.
 */
package com.telrivia.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ProjectFeedbackListener implements DialogInterface.OnClickListener {

	final ProjectActivity activity;
	private final CheckBox attachRoomBox;
	private final CheckBox attachLogBox;

	ProjectFeedbackListener(ProjectActivity activity, CheckBox attachRoomBox, CheckBox attachLogBox) {
		this.activity = activity;
		this.attachRoomBox = attachRoomBox;
		this.attachLogBox = attachLogBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendFeedbackEmail(attachRoomBox.isChecked(), attachLogBox.isChecked());
	}
}
