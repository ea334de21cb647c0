/*
 * Serializable command that stores the new name in the room data and shows it as the activity
 * title.
 */
package com.telrivia.activity;

import com.dorralio.Log2;

/**
 * Command initiating a project rename
 */
class RenameCommand implements ProjectCommand {

    private String name;

    public RenameCommand(String name) {
        this.name = name;
    }

    @Override
    public void apply(ProjectActivity activity) {
        Log2.info("RenameProject.apply");
        activity.projectData.room.name = name;
        activity.setTitle(name);
    }

}
