/*
 * Keeps the application context and a memory budget, both set once from the main activity, and
 * wraps resource, asset and preference access around that context. initialize must run before any
 * other method, because each of them dereferences context.
 */
package com.dorralio.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorralio.Log2;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class AppResources {

    private static boolean initialized = false;
    public static Context context;
    public static int memoryBudget;
    /**
     * Shared options: with inScaled false, decodeResource returns bitmaps at their stored pixel
     * size, not scaled for screen density.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public static final void initialize(final Activity mainActivity) {

        // make sure this is only run once
        if (!initialized) {

            Log2.info("App.initialize");
            // The flag is set first, so later calls return without doing anything.
            initialized = true;

            // decoded bitmaps are not scaled
            decodeOptions.inScaled = false;

            // set the application context
            context = mainActivity.getApplicationContext();

            // set the memory budget
            final ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            final int memoryMegs = am.getMemoryClass();
            // 2048 shifted left by 20 is 2^31, which overflows int, so such memory classes get the
            // largest int instead; e.g. 256 MB gives 268,435,456 bytes.
            if (memoryMegs >= 2048) {
                memoryBudget = Integer.MAX_VALUE;
            } else {
                memoryBudget = memoryMegs << 20;
            }
        }
    }

    public static String getString(final int resId) {
        return context.getString(resId);
    }

    public static Bitmap decodeResource(final int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
    }

    public static InputStream openAsset(final String fileName) {
        // Stays null when the asset cannot be opened.
        InputStream asset = null;
        try {
            asset = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            // ignored
        }
        return asset;
    }

    public static String[] listAssets(final String directoryName) {
        // Stays null when the directory cannot be listed.
        String[] fileNames = null;
        try {
            fileNames = context.getResources().getAssets().list(directoryName);
        } catch (IOException e) {
            // ignored
        }
        return fileNames;
    }

    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE);
    }
}
