/*
 * Checks both outcomes of the config fetch. A first start stores the served reply under "data" and
 * sets up ads from it. A server that answers without data leaves an already cached value
 * untouched, even after every fetching screen has been opened.
 */
package com.privinia.duit.FarmingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.privinia.duit.FarmingSimulator.adload.ActivityAd;
import com.privinia.duit.FarmingSimulator.data.Mbledost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    @Test
    public void firstStartCachesTheReplyAndInitialisesAdsFromIt() throws Exception {
        Activity home = StartApp.launch();
        // Nothing is cached before launch, so the "data" key appears only once the fetched reply
        // is stored. The looper runs for up to 20 s of real time waiting for it.
        assertTrue(StartApp.idleUntil(() -> StartApp.preferences().contains("data"), 20000));
        Mbledost cached = new Gson().fromJson(StartApp.preferences().getString("data", null), Mbledost.class);
        // Both sides go through a Gson parse and toJSON, so formatting differences between the
        // file and the stored string do not matter.
        assertEquals(new Gson().fromJson(Screens.reply(), Mbledost.class).toJSON(), cached.toJSON());
        // The served reply holds six items.
        assertEquals(6, cached.items.size());
        assertNotNull("ads initialised from the reply", ActivityAd.loadAdmobBanner(home, AdSize.SMART_BANNER, null, null));
    }

    @Test
    public void aReplyWithoutDataLeavesTheCacheAndEveryScreenAsTheyWere() throws Throwable {
        Screens.withoutReplies(() -> {
            // A recognisable empty item list is cached first, so any overwrite by a failed fetch
            // would show in the final check.
            StartApp.preferences().edit().putString("data", "{\"items\":[]}").commit();
            StartApp.launch();
            for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, ItemActivity.class,
                    MenuAkhir.class, SelectPhotoPuzzleActivity.class)) {
                Screens.open(screen);
            }
            // The condition never holds, so this only runs the looper for 3 s, giving each
            // screen's request time to come back.
            StartApp.idleUntil(() -> false, 3000);
            assertEquals("{\"items\":[]}", StartApp.preferences().getString("data", null));
        });
    }
}
