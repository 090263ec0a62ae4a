/*
 * The README's start. Under Robolectric, the app's host here, it starts the stand-in web script,
 * launches the activity that the manifest names as launcher, as Android does, lets the config
 * request land and writes a PNG of the screen under target/screens, printing its path. The tests
 * start the app through the same launch().
 */
package com.privinia.duit.FarmingSimulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webscript.WebScriptServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        boolean fetched = idleUntil(() -> preferences().contains("data"), 30000);
        System.out.println(fetched ? "The config request landed in the preferences under \"data\"."
                : "The config request did not land within 30 s.");
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + screenshot(activity, "start"));
    }

    /** Starts the launcher activity of the manifest. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the stand-in web script that every screen fetches from, then creates, starts and resumes
     * the activity that the intent names, as Android does on startActivity.
     */
    public static Activity open(Intent intent) throws Exception {
        WebScriptServer.start();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The package-named preferences that every screen caches the config in. */
    public static android.content.SharedPreferences preferences() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper, where network replies, image loads and layout frames arrive, its clock
     * moving with real time, until the condition holds.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /** Draws the activity's window, action bar included, into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens", name + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
