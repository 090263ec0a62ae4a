/*
 * Opens the picture grid with nothing cached. Checks that it fills from the fetched reply, and
 * that tapping a cell starts PuzzleActivity with that cell's position.
 */
package com.privinia.duit.FarmingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGridTest {

    @Test
    public void firstRunShowsThePicturesOfTheReply() throws Exception {
        Activity grid = Screens.open(SelectPhotoPuzzleActivity.class);
        GridView cells = grid.findViewById(R.id.list_item_puzzle);
        // Waits both for an adapter and for three laid-out cells, the number of pictures in the
        // served reply.
        assertTrue(StartApp.idleUntil(() -> cells.getAdapter() != null && cells.getChildCount() == 3, 20000));

        Intent puzzle = Screens.tapItem(grid, R.id.list_item_puzzle, 1);
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        // The position extra is the grid index, 1 here, not a picture number.
        assertEquals(1, puzzle.getIntExtra("position", -1));
    }
}
