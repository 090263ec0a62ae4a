/*
 * Walks the menu chain from the launcher: HomeAwal, then the puzzle menu, then the last menu. Each
 * tap's started intent is checked, and where the chain continues, the next screen is opened from
 * that intent as Android would.
 */
package com.privinia.duit.FarmingSimulator;

import static com.privinia.duit.FarmingSimulator.Screens.tap;
import static com.privinia.duit.FarmingSimulator.Screens.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndNavigationTest {

    @Test
    public void launcherShowsTheMenuWhoseButtonsOpenTheirScreens() throws Exception {
        Activity home = StartApp.launch();
        // StartApp.launch resolves the manifest's launcher through the package manager, and it
        // must be HomeAwal.
        assertTrue(home instanceof HomeAwal);
        assertEquals("Play", ((Button) home.findViewById(R.id.btn_play)).getText().toString());
        assertTrue(home.findViewById(R.id.banner) instanceof RelativeLayout);
        assertTrue(home.findViewById(R.id.banner2) instanceof RelativeLayout);

        // Both tips and trick lead to MainActivity. The screens tapOpens returns here are not used
        // further.
        tapOpens(home, R.id.tips, MainActivity.class);
        tapOpens(home, R.id.trick, MainActivity.class);
        AwalPuzzleActivity puzzleMenu = tapOpens(home, R.id.btn_play, AwalPuzzleActivity.class);
        // tap only reads the started intent without opening the screen, for targets that are
        // checked but not visited.
        assertEquals(SelectPhotoPuzzleActivity.class.getName(), tap(puzzleMenu, R.id.play).getComponent().getClassName());
        MenuAkhir last = tapOpens(puzzleMenu, R.id.menu_about, MenuAkhir.class);
        assertEquals(About.class.getName(), tap(last, R.id.about).getComponent().getClassName());
        Intent more = tap(last, R.id.more);
        // More leaves the app through a VIEW intent on a market URI rather than an activity class,
        // so action and data are checked instead of a component.
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Demo Developer", more.getData().toString());
    }
}
