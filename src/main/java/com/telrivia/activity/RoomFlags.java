/*
 * A furniture item that also carries selected and checked flags.
 */
package com.telrivia.activity;

import com.telrivia.floorplan.Furniture;

class RoomFlags extends Furniture {
	public boolean selected;
	public boolean checked;
}
