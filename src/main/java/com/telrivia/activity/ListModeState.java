/*
 * Serializable holder for the list mode, which starts as AUTO.
 */
package com.telrivia.activity;

import java.io.Serializable;

class ListModeState implements Serializable {
	public ListMode mode = ListMode.AUTO;
}
