/*
 * Follows the app's own start-up chain inside Robolectric: find the launcher activity of this
 * package, create it through the full lifecycle, let its posted work run, then repeat with
 * whatever activity it started, until one starts nothing. The activity kept for the picture is the
 * last one that did not finish itself, or the first when all of them finished. Its decor view is
 * drawn into a bitmap and saved as PNG. Besides a launcher activity existing, only an exception
 * during start-up fails the test.
 */
package com.telrivia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android's launcher does: the MAIN/LAUNCHER activity of the manifest, then each
 * activity it starts in turn, and writes a picture of the screen the user then sees to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        assertFalse("no launcher activity", launchers.isEmpty());
        // When several activities declare the launcher category, only the first match is followed.
        intent.setComponent(new ComponentName(launchers.get(0).activityInfo.packageName,
                launchers.get(0).activityInfo.name));
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup runs create, start, post-create and resume, and makes the activity visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            Activity activity = controller.get();
            // Null when the activity started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            // A forwarding activity that finishes itself is replaced by the next one; the first is
            // kept only as a fallback.
            if (!activity.isFinishing() || shown == null) {
                shown = activity;
            }
        }
        assertNotNull(shown);
        View screen = shown.getWindow().getDecorView();
        // At least 1 x 1, since Bitmap.createBitmap rejects a width or height of 0, as a decor
        // view that was never measured would give.
        Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Resolved against the working directory; FileOutputStream cannot open the file unless the
        // target directory already exists.
        File out = new File("target", "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + shown.getClass().getName() + " written to " + out.getAbsolutePath());
    }

    /** Runs the main looper while background work (the project loader) finishes. */
    private static void settle() throws InterruptedException {
        // 60 rounds of 50 ms give background work about three seconds of real time, and each round
        // runs what it posted to the main looper.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
