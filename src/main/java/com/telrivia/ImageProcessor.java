/*
 * Static front to a single Colorizer built on first use from ResourceCatalog.mathFile. The four
 * applyEffect overloads choose by their arguments: the ones taking a pitch call the flipped
 * variants, the ones taking a second color and gamma call the blended ones, and every call goes to
 * the same shared engine.
 */
package com.telrivia;

import android.graphics.Bitmap;

import com.telrivia.core.ResourceCatalog;
import com.dorralio.android.Colorizer;

public class ImageProcessor {
    /**
     * Created by whichever overload runs first and kept for the life of the class.
     */
    private static Colorizer engine = null;

    public static void applyEffect(Bitmap bitmap, int[] pixels, int color, int gamma) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorize(bitmap, pixels, color, gamma);
    }

    public static void applyEffect(Bitmap bitmap, int[] pixels, int pitch, int color, int gamma) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorizeFlipped(bitmap, pixels, pitch, color, gamma);
    }

    public static void applyEffect(Bitmap bitmap, int[] pixels, int color, int gamma, int color2, int gamma2) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorizeBlended(bitmap, pixels, color, gamma, color2, gamma2);
    }

    public static void applyEffect(Bitmap bitmap, int[] pixels, int pitch, int color, int gamma, int color2, int gamma2) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorizeBlendedFlipped(bitmap, pixels, pitch, color, gamma, color2, gamma2);
    }
}
