/*
 * Chooses where log output goes and writes a diagnostic report. init takes effect only once: it
 * installs either a logcat writer or an in-memory LogBuffer as the Log2 sink, and stores the tag
 * the logcat writer uses. writeLog produces output only in buffered mode, writing device details
 * and then the buffered entries; LogBuffer.writeTo closes the stream when it has entries.
 */
package com.dorralio.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dorralio.Log2;
import com.dorralio.ThreadPool;

import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("WeakerAccess")
public class DebugLog {

    /**
     * Tag that LogcatWriter passes on every logcat call; set by init.
     */
    static String tag;

    /**
     * Stays null in logcat mode, which makes writeLog write nothing.
     */
    private static LogBuffer buffer = null;
    private static boolean initialized = false;

    public static void init(String tag, boolean androidLog) {
        if (!initialized) {
            initialized = true;
            DebugLog.tag = tag;
            if (androidLog) {
                Log2.setSink(new LogcatWriter());
            } else {
                buffer = new LogBuffer();
                Log2.setSink(buffer);
            }
        }
    }

    /**
     * Returns true only in buffered mode; the device header is written even when the buffer holds
     * no entries.
     */
    public static boolean writeLog(OutputStream os, Activity activity) {
        boolean wroteData = false;
        if (buffer != null) {
            writeDeviceInfo(os, activity);

            buffer.writeTo(os);
            wroteData = true;
        }
        return wroteData;
    }

    @SuppressWarnings({"deprecation"})
    private static void writeDeviceInfo(OutputStream os, Activity activity) {
        // Screen size class bits of the configuration; below, any value other than the four known
        // classes is printed as a number.
        final int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        StringBuilder b = new StringBuilder(65536);

        b.append("Package ").append(activity.getPackageName()).append("\n");
        b.append("App version ");
        try {
            // If the package is not found, the version line stays empty.
            b.append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        b.append("\n");

        b.append("Device model ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        b.append("Number of CPU cores ").append(ThreadPool.processorCount).append("\n");
        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class in megabytes, the same value AppResources turns into its budget.
        b.append("Device memory class ").append(activityManager.getMemoryClass()).append("M\n");

        b.append("Display size ");
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                b.append("SMALL");
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                b.append("NORMAL");
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                b.append("LARGE");
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                b.append("XLARGE");
                break;
            default:
                b.append(size);
                break;
        }
        b.append("\n");

        b.append("Display resolution ").append(displayMetrics.widthPixels).append("x").append(displayMetrics.heightPixels).append("\n");
        b.append("Display dpi class ").append(displayMetrics.densityDpi).append("\n");

        b.append("API level ").append(Build.VERSION.SDK_INT).append("\n");

        // Heap bytes in use: the runtime's total memory minus its free memory.
        b.append("Memory currently used ").append(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        // A blank line separates this header from the log entries that follow.
        b.append("\n\n");
        try {
            // Write failures are dropped, and the stream is left open for the log entries.
            os.write(b.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // ignored
        }
    }
}
