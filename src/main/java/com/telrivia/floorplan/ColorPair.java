/*
 * Holds two colors, each as an ARGB int plus a separate 0..255 alpha, in slots 0 and 1. copyFrom
 * copies both slots, isDifferent reports whether the two slots differ, and equals compares both
 * slots of two pairs field by field.
 */
package com.telrivia.floorplan;

import java.io.Serializable;

public class ColorPair implements Serializable {
    public final int rgb[] = new int[2]; // ARGB
    public final int alpha[] = new int[2]; // 0..255

    public final void copyFrom(ColorPair base) {
        rgb[0] = base.rgb[0];
        alpha[0] = base.alpha[0];
        rgb[1] = base.rgb[1];
        alpha[1] = base.alpha[1];
    }

    public boolean isDifferent() {
        return rgb[0] != rgb[1] || alpha[0] != alpha[1];
    }

    @Override
    public boolean equals(Object other) {
        // Anything that is not a ColorPair, null included, compares unequal.
        boolean result = true;
        if (other instanceof ColorPair) {
            ColorPair cp = (ColorPair) other;
            if (cp.rgb[0] != rgb[0] || cp.alpha[0] != alpha[0]
                    || cp.rgb[1] != rgb[1] || cp.alpha[1] != alpha[1])
                result = false;
        } else
            result = false;
        return result;
    }
}
