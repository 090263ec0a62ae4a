package com.privinia.duit.FarmingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGridTest {

    private static Intent tapCell(Activity grid, int position) {
        GridView cells = grid.findViewById(R.id.list_item_puzzle);
        cells.performItemClick(cells.getChildAt(position), position, position);
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsThePicturesOfTheReply() throws Exception {
        Activity grid = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), SelectPhotoPuzzleActivity.class));
        GridView cells = grid.findViewById(R.id.list_item_puzzle);
        assertTrue(StartApp.idleUntil(() -> cells.getAdapter() != null && cells.getChildCount() == 3, 20000));

        Intent puzzle = tapCell(grid, 1);
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(1, puzzle.getIntExtra("position", -1));
    }
}
