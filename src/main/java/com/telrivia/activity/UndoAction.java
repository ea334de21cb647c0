/*
 * Undo entry applied to the activity; it is Serializable so RoomState.undoActions can hold it.
 */
package com.telrivia.activity;

import java.io.Serializable;

interface UndoAction extends Serializable {
    boolean apply(RoomActivity activity);
}
