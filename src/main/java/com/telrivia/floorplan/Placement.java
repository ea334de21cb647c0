/*
 * A point plus a rotation in radians, as Furniture's degree conversion shows.
 */
package com.telrivia.floorplan;

import com.dorralio.geometry.Point;

import java.io.Serializable;

public class Placement extends Point implements Serializable {
    public float rotation;

    public final void copyFrom(Placement base) {
        x = base.x;
        y = base.y;
        rotation = base.rotation;
    }
}
