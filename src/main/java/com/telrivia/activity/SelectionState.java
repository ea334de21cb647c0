/*
 * Serializable grid selection, where -1 in an index field means nothing is selected.
 */
package com.telrivia.activity;

import java.io.Serializable;

class SelectionState implements Serializable {
    public int categoryIndex;
    public boolean dirty;
    public int subcategoryIndex;

    SelectionState() {
    }
}
