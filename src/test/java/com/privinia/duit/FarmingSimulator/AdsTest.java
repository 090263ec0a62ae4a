/*
 * Checks the launcher screen's two banner containers: each holds one AdView when the cached config
 * marks ads active, and both stay empty when it marks them inactive.
 */
package com.privinia.duit.FarmingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void activeAdsPutBannersInTheirContainers() throws Exception {
        // The reply is cached before launch, so the banners can be checked right after setup.
        Screens.cacheReply();
        Activity home = StartApp.launch();
        for (int container : new int[] {R.id.banner, R.id.banner2}) {
            ViewGroup banner = home.findViewById(container);
            // Exactly one child per container, so a second banner added to the same container
            // would fail here.
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
        // No assertion follows. This only requires that tapping tips with banners shown does not
        // throw.
        Screens.tap(home, R.id.tips);
    }

    @Test
    public void inactiveAdsLeaveTheContainersEmpty() throws Exception {
        // The inactive case is made by rewriting the reply's "active": 1 text to 0 before caching
        // it. If the reply's spacing differed, replace would change nothing and the assertions
        // would fail.
        StartApp.preferences().edit().putString("data", Screens.reply().replace("\"active\": 1", "\"active\": 0")).commit();
        Activity home = StartApp.launch();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.banner2)).getChildCount());
    }
}
