package com.telrivia.activity;

import java.io.Serializable;

/**
 * Command to be applied to the underlying project. Commands are serializable.
 */
interface ProjectCommand extends Serializable {

    /**
     * Runs on the activity; commands must stay serializable.
     */
    void apply(ProjectActivity activity);

}
