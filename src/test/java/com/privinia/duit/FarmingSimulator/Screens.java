package com.privinia.duit.FarmingSimulator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** What the tests share: the stand-in's reply in the cache, taps, and the dialog on screen. */
final class Screens {
    private Screens() {
    }

    /** The reply that the stand-in web script serves for the app's id. */
    static String reply() throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("webscript.root"),
                "scripts", "placeholder-app-id.json")), "UTF-8");
    }

    static void cacheReply() throws Exception {
        StartApp.preferences().edit().putString("data", reply()).commit();
    }

    /** Runs the steps while the stand-in web script answers every request with 404, as one without data does. */
    static void withoutReplies(ThrowingRunnable steps) throws Throwable {
        String root = System.getProperty("webscript.root");
        System.setProperty("webscript.root", Files.createTempDirectory("empty-webscript").toString());
        try {
            steps.run();
        } finally {
            System.setProperty("webscript.root", root);
        }
    }

    static Activity open(Class<? extends Activity> screen) throws Exception {
        return StartApp.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the item at this position of a list or grid and returns the intent that the tap started. */
    static Intent tapItem(Activity activity, int id, int position) {
        AdapterView<?> items = activity.findViewById(id);
        items.performItemClick(items.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and returns the intent that the tap started. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and opens the screen that the tap started, which must be of the given type. */
    static <T extends Activity> T tapOpens(Activity activity, int id, Class<T> type) throws Exception {
        Intent intent = tap(activity, id);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(StartApp.open(intent));
    }

    /** The dialog on screen, checked by its title. */
    static MaterialDialog dialog(String title) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, dialog.getTitleView().getText().toString());
        return dialog;
    }

    static void press(MaterialDialog dialog, DialogAction button) {
        dialog.getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
