package com.telrivia.activity;

/** The {@link RoomActivity} can be in different editing modes for users to edit
 * individual aspects of the models. {@link RoomStep} contains an enumeration
 * of these editing modes.
 */ 
enum RoomStep {
	/** Initial overview screen. */ 
	INFO,	
	/** Draw room shapes or adjust the corners. */
	SHAPE,
	/** Input the wall length or the corner angles until the complete room shape
	 * has been specified. */ 
	MEASUREMENT,
	/** Editing of door positions. */
	DOORS,
	/** Edit the flooring color or pattern. */
	FLOORING,
	/** There is currently no edit operation active. This is not an "edit mode"
	 * per se. */
	DONE,
}
