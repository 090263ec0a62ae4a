/*
 * Checks the back-button dialogs of six screens. Until "rated" is stored, back offers a rating
 * dialog: its positive button opens the store listing, stores the flag and keeps the screen, while
 * its negative button closes the screen. Once rated, back offers an Exit dialog instead: its
 * negative button stays and its positive button closes.
 */
package com.privinia.duit.FarmingSimulator;

import static com.privinia.duit.FarmingSimulator.Screens.dialog;
import static com.privinia.duit.FarmingSimulator.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateOrExitTest {
    /**
     * Each screen in this list must show the rate and exit dialogs on back.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(HomeAwal.class,
            MainActivity.class, ItemActivity.class, AwalPuzzleActivity.class, About.class, MenuAkhir.class);

    @Test
    public void rateNowOpensTheStoreListingAndStoresRated() throws Exception {
        Activity home = StartApp.launch();
        home.onBackPressed();
        press(dialog("Rate This App"), DialogAction.POSITIVE);
        // The store intent is taken from the activity's started-activity queue. It targets the
        // market details page for the app's own package.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getData().toString());
        assertTrue(StartApp.preferences().getBoolean("rated", false));
        // Rating keeps the screen open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void everyScreenAsksToRateUntilRatedThenAsksToExit() throws Exception {
        // The reply is cached so each screen opens with its items.
        Screens.cacheReply();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Screens.open(screen);
            activity.onBackPressed();
            press(dialog("Rate This App"), DialogAction.NEGATIVE);
            // Declining finishes the screen without storing "rated", as the check after the loop
            // confirms.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        assertFalse(StartApp.preferences().getBoolean("rated", false));

        // Writing the flag directly switches every screen to the Exit dialog.
        StartApp.preferences().edit().putBoolean("rated", true).commit();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Screens.open(screen);
            activity.onBackPressed();
            press(dialog("Exit"), DialogAction.NEGATIVE);
            // The negative button leaves the screen open, so back can be pressed again on the same
            // instance for the positive case.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            activity.onBackPressed();
            press(dialog("Exit"), DialogAction.POSITIVE);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
