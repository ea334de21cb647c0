package com.telrivia.floorplan;

import com.dorralio.geometry.Point;

import java.io.Serializable;

public class Span extends Point implements Serializable {
    /**
     * Rotation in radians.
     */
    public float offset;

    public final void copyFrom(Span base) {
        x = base.x;
        y = base.y;
        offset = base.offset;
    }
}
