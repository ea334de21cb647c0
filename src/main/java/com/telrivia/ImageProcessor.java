package com.telrivia;

import android.graphics.Bitmap;

import com.telrivia.core.ResourceCatalog;
import com.dorralio.android.Colorizer;

/**
 * Colour effects run through one Colorizer, created lazily on first use and then shared by all
 * calls.
 */
public class ImageProcessor {
    private static Colorizer engine = null;

    public static void applyEffect(Bitmap bitmap, int[] pixels, int width, int height) {
        // The check is not synchronized, so these methods are meant for a single thread.
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorize(bitmap, pixels, width, height);
    }

    public static void applyEffect(Bitmap bitmap, int[] pixels, int width, int height, int color) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorizeFlipped(bitmap, pixels, width, height, color);
    }

    public static void applyEffect(Bitmap bitmap, int[] pixels, int width, int height, int add, int mult) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorizeBlended(bitmap, pixels, width, height, add, mult);
    }

    public static void applyEffect(Bitmap bitmap, int[] pixels, int width, int height, int add, int mult, int color) {
        if (null == engine)
            engine = new Colorizer(ResourceCatalog.mathFile);
        engine.colorizeBlendedFlipped(bitmap, pixels, width, height, add, mult, color);
    }
}
