package com.telrivia.activity;

import com.dorralio.Log2;

/** Restores a stored room name when applied. */
class RenameRoomUndo implements UndoAction {
	/**
	 * The name that undo restores, which is normally the previous one.
	 */
	private String restoredName;

	/** Constructs an undo action that restores the given room name. */
	public RenameRoomUndo(final String restoredName) {
		this.restoredName = restoredName;
	}

	@Override
	public boolean apply(final RoomActivity activity) {
		Log2.info("RenameRoomUndo");
		activity.data.room.name = restoredName;
		// The window title is updated too, so it keeps matching the restored name.
		activity.setTitle(activity.data.room.name);
		return true;
	}
}
