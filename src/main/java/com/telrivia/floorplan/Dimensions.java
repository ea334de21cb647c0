/*
 * Holds width and depth, a scale whose sign marks mirroring, and a high flag; copyFrom copies all
 * four.
 */
package com.telrivia.floorplan;

import java.io.Serializable;

public class Dimensions implements Serializable {
    public final float size[] = new float[2]; // Width and depth
    public float scale = 1; // Negative when mirrored
    public boolean high = false;

    public final void copyFrom(Dimensions base) {
        size[0] = base.size[0];
        size[1] = base.size[1];
        scale = base.scale;
        high = base.high;
    }
}
