/*
 * Launches the app as a device would. It asks the package manager which activity of this package
 * answers MAIN/LAUNCHER, builds that activity through its full setup, runs the main looper, then
 * draws the window's root view into a bitmap and saves it as a PNG. Native graphics mode is needed
 * so that drawing produces real pixels.
 */
package com.valraro.android.socialblood;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start of the app, doing the device's part: it creates the launcher activity that the
 * manifest names and writes a picture of its screen to target/regen-start.png. The app talks to
 * the server at its settings (the stand-in on localhost:8080, which ./start runs first).
 * Run by ./start, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Creates, starts and resumes the activity that the manifest names as the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        // setPackage limits the query to this app, so launchers of other installed packages are
        // not matched.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Takes the first match, so an empty list throws IndexOutOfBoundsException. asSubclass
        // throws ClassCastException if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();
        // Runs the work posted during setup so the screen is complete before it is drawn.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // Uses the root view's size after setup. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileNotFoundException is thrown.
        try (OutputStream out = new FileOutputStream("target/regen-start.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
