/*
 * Covers the tips screens built from the cached items: MainActivity's list with its header and
 * sticky label, the item screen a row opens, ItemActivity's step-through button, and About's page.
 * Also checks these screens when nothing, or only one item, is cached. Expected values come from
 * parsing the served reply with Gson, so the tests follow whatever the reply holds.
 */
package com.privinia.duit.FarmingSimulator;

import static com.privinia.duit.FarmingSimulator.Screens.open;
import static com.privinia.duit.FarmingSimulator.Screens.tap;
import static com.privinia.duit.FarmingSimulator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privinia.duit.FarmingSimulator.data.Mbledost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    private static List<Mbledost.Sugih> items() throws Exception {
        // Parses the served reply file rather than the cache, so expectations hold even in tests
        // that cache nothing.
        return new Gson().fromJson(Screens.reply(), Mbledost.class).items;
    }

    private static String shownUrl(Activity activity) {
        // No page renders, so this reads, through Robolectric's shadow, the URL last handed to the
        // WebView.
        return shadowOf((WebView) activity.findViewById(R.id.webcontent)).getLastLoadedUrl();
    }

    @Test
    public void listShowsEveryItemAndARowOpensItsItem() throws Exception {
        Screens.cacheReply();
        List<Mbledost.Sugih> items = items();
        Activity main = open(MainActivity.class);
        ListView list = main.findViewById(R.id.listView);
        // The list has one row more than there are items, with the header at position 0, so item k
        // sits at position k + 1.
        assertEquals(items.size() + 1, list.getCount());
        for (int k = 0; k < items.size(); k++) {
            // Asks the adapter for a fresh row rather than a laid-out child, so rows off screen
            // are checked too.
            TextView title = list.getAdapter().getView(k + 1, null, list).findViewById(R.id.tip_title);
            assertEquals(items.get(k).title, title.getText().toString());
        }

        // A header tap starts nothing, so the started-activity queue is empty and null comes back.
        assertNull("the header opens nothing", Screens.tapItem(main, R.id.listView, 0));
        Intent first = Screens.tapItem(main, R.id.listView, 1);
        assertEquals(items.get(0).title, first.getStringExtra("title"));
        Activity item = StartApp.open(first);
        assertEquals(items.get(0).title, text(item, R.id.title));
        assertEquals(items.get(0).content, text(item, R.id.content));
        assertEquals(items.get(0).webcontent, shownUrl(item));
        ImageView image = item.findViewById(R.id.image);
        // The item's image arrives later through the looper, so the test polls for a drawable.
        assertTrue(StartApp.idleUntil(() -> image.getDrawable() != null, 20000));

        // tapItem passes the child at the tapped position, so every row must be laid out first.
        // The last item sits at position items.size(). The result of the wait is not asserted.
        StartApp.idleUntil(() -> list.getChildCount() == list.getCount(), 5000);
        assertEquals(items.get(items.size() - 1).title, Screens.tapItem(main, R.id.listView, items.size()).getStringExtra("title"));
    }

    @Test
    public void stickyLabelFollowsTheHeaderAndStopsAtTheTop() throws Exception {
        Screens.cacheReply();
        Activity main = open(MainActivity.class);
        ListView list = main.findViewById(R.id.listView);
        TextView sticky = main.findViewById(R.id.stickyView);
        // The placeholder's top inside the header row is where the sticky label starts.
        int placeholderTop = list.getChildAt(0).findViewById(R.id.stickyViewPlaceholder).getTop();

        list.scrollListBy(50);
        // A 50 px scroll moves the label up by the same 50 px. The hero image moves half as far,
        // to −25.
        assertEquals(placeholderTop - 50, sticky.getY(), 0.5f);
        assertEquals(-25, main.findViewById(R.id.heroImageView).getY(), 0.5f);
        list.scrollListBy(placeholderTop);
        // The total scroll is now 50 px beyond the placeholder's top, so the label would be at
        // −50. It stops at 0 instead.
        assertEquals(0, sticky.getY(), 0.5f);
    }

    @Test
    public void withNothingCachedReloadOpensAListOfTheFetchedItems() throws Exception {
        // With nothing cached, MainActivity shows an alert titled Reload. The test then waits for
        // the fetch to store the reply.
        Activity main = open(MainActivity.class);
        AlertDialog reload = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reload", shadowOf(reload).getTitle().toString());
        assertTrue(StartApp.idleUntil(() -> StartApp.preferences().contains("data"), 20000));

        reload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reload starts MainActivity again. The new instance lists the now-cached items below the
        // header.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        ListView list = StartApp.open(again).findViewById(R.id.listView);
        assertEquals(items().size() + 1, list.getCount());
    }

    @Test
    public void itemButtonStepsThroughEveryItemAndWraps() throws Exception {
        Screens.cacheReply();
        List<Mbledost.Sugih> items = items();
        Activity item = open(ItemActivity.class);
        // Taps items.size() + 1 times. Tap k shows item k mod size, so the first tap shows the
        // first item and the last tap wraps back to it.
        for (int k = 0; k <= items.size(); k++) {
            tap(item, R.id.button);
            Mbledost.Sugih shown = items.get(k % items.size());
            assertEquals(shown.title, text(item, R.id.title));
            assertEquals(shown.content, text(item, R.id.content));
            assertEquals(shown.webcontent, shownUrl(item));
        }
    }

    @Test
    public void aboutShowsTheFirstItemsPage() throws Exception {
        Screens.cacheReply();
        // About shows the first item's webcontent URL in its WebView.
        assertEquals(items().get(0).webcontent, shownUrl(open(About.class)));
    }

    @Test
    public void screensOpenWithNoItemsCachedOrFewerThanTheHeroPicksFrom() throws Throwable {
        Mbledost one = new Gson().fromJson(Screens.reply(), Mbledost.class);
        // Cuts the reply down to its first item for the one-item case.
        one.items.subList(1, one.items.size()).clear();
        // The server answers 404 throughout, so only what this test caches reaches the screens.
        // Nothing is cached at first.
        Screens.withoutReplies(() -> {
            // With no items, About leaves the WebView at about:blank, and ItemActivity's button
            // shows an empty title instead of failing.
            assertEquals("about:blank", shownUrl(open(About.class)));
            Activity item = open(ItemActivity.class);
            tap(item, R.id.button);
            assertEquals("", text(item, R.id.title));

            StartApp.preferences().edit().putString("data", one.toJSON()).commit();
            // One cached item gives two rows, the header and that item.
            assertEquals(2, ((ListView) open(MainActivity.class).findViewById(R.id.listView)).getCount());
        });
    }
}
