package com.telrivia.activity;

/**
 * Current edit mode enumerator
 */
enum EditMode {

    /**
     * Neutral mode, selection only.
     */
    NONE,
    /**
     * Add item mode, waiting for a position to be picked on the canvas.
     */
    ADD,
    /**
     * Copy item mode, copying the current item set to a position to be picked on the canvas.
     */
    COPY,
    /**
     * Group select mode, allowing for the selection of multiple items.
     */
    GROUP

}
