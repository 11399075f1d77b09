/*
 * The launcher is looked up at run time, so the run follows whatever activity the manifest names.
 * Host performs the sign-in and turns the main looper. The screen is judged only by its visible
 * text, and any failed step throws and ends the run.
 */
package ch.beekeeper.sdk.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.activities.TabHost;

/**
 * The start (README "Start"): launches the manifest's launcher activity, signs in as the host
 * does, waits for the home screen's first page, prints what the screen shows and writes
 * target/start.png. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-hdpi")
public class Start {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launcher: " + launcher.getName());

        // Returns the controller of the screen as restarted after sign-in; get gives the live
        // activity.
        Activity screen = Host.launchSignedIn(launcher, launch).get();
        View root = screen.getWindow().getDecorView();
        // Idles the main looper until this text is on screen, and fails after the timeout.
        Host.waitFor("the first page of posts", () -> Host.screenText(root).contains("Lunch on Friday?"));

        if (screen instanceof TabHost) {
            System.out.println("Tab: " + ((TabHost) screen).getCurrentTabFragment().getClass().getSimpleName());
        }
        System.out.println("The screen shows:");
        System.out.print(Host.screenText(root));
        // The bitmap takes the decor view's laid-out size. The qualifiers give 400 by 720 dp at
        // hdpi, which is 1.5 pixels per dp, so the screen is 600 by 1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
