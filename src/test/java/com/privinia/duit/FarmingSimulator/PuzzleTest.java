/*
 * Drives PuzzleActivity and its PuzzleView with real pixels. Pieces are child views with ids
 * counted from 1, each tagged with the place it belongs to. The picture on screen is identified by
 * matching the centre colours of the nine pieces against the nine block colours of the served PNG.
 * Moves are two clicks on pieces, and the main looper's clock is advanced by hand for the timer.
 * The tests cover opening from the grid, solving, running out of time, wrap-around of next and
 * prev, cutting on first measure, hints, pause and levels.
 */
package com.privinia.duit.FarmingSimulator;

import static com.privinia.duit.FarmingSimulator.Screens.dialog;
import static com.privinia.duit.FarmingSimulator.Screens.press;
import static com.privinia.duit.FarmingSimulator.Screens.tap;
import static com.privinia.duit.FarmingSimulator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.privinia.duit.FarmingSimulator.view.PuzzleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {

    @Before
    public void cacheReply() throws Exception {
        // Every test starts with the served reply cached, so the list of pictures is known from
        // the start.
        Screens.cacheReply();
    }

    private static Activity openPuzzle(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
        // StartApp.open also starts the web script server before building the activity.
        return StartApp.open(intent.putExtra("position", position));
    }

    private static void idle(long millis) {
        // Advances the looper clock by the whole amount at once. StartApp.idleUntil instead
        // follows real time in 10 ms steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PuzzleView view(Activity puzzle) {
        return puzzle.findViewById(R.id.puzzle_view);
    }

    private static ImageView piece(Activity puzzle, int place) {
        // Piece views have ids from 1, so place 0 is id 1. A place beyond the current grid gives
        // null.
        return view(puzzle).findViewById(place + 1);
    }

    /** The place where the piece shown at this place belongs. */
    private static int home(Activity puzzle, int place) {
        // The tag's second underscore-separated part is the home place. A piece whose tag has 4
        // there belongs at place 4, wherever it is shown now.
        return Integer.parseInt(((String) piece(puzzle, place).getTag()).split("_")[1]);
    }

    private static void swap(Activity puzzle, int place, int other) {
        piece(puzzle, place).performClick();
        piece(puzzle, other).performClick();
        // The first click selects a piece and the second swaps the two. The 400 ms of looper time
        // passes before the pieces are read again.
        idle(400);
    }

    /** The colours at the middle of the nine pieces on screen. */
    private static Set<Integer> shown(Activity puzzle) {
        Set<Integer> colours = new HashSet<>();
        for (int place = 0; place < 9; place++) {
            // Before the picture is cut there are no pieces, so this returns what was gathered so
            // far and assertShows keeps polling.
            if (piece(puzzle, place) == null) {
                return colours;
            }
            Bitmap bitmap = ((BitmapDrawable) piece(puzzle, place).getDrawable()).getBitmap();
            // Only the centre pixel of each piece is sampled. The set ignores order, so a shuffled
            // board matches its picture just as a solved one does.
            colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        return colours;
    }

    /** The colours of the nine blocks of the stand-in's picture number n. */
    private static Set<Integer> picture(int n) throws Exception {
        // Picture numbers start at 1, one above the puzzle position that shows them.
        byte[] png = Files.readAllBytes(Paths.get(System.getProperty("webscript.root"), "files", "farm-picture-" + n + ".png"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        Set<Integer> colours = new HashSet<>();
        for (int place = 0; place < 9; place++) {
            // Reads the centre of each block in a 3 by 3 grid of 30 px blocks. Place 4 reads pixel
            // (45, 45) and place 5 reads (75, 45).
            colours.add(bitmap.getPixel(place % 3 * 30 + 15, place / 3 * 30 + 15));
        }
        return colours;
    }

    private static void assertShows(Activity puzzle, int picture) throws Exception {
        Set<Integer> colours = picture(picture);
        // Polls up to 20 s of real time, because the pieces exist only once the picture has
        // loaded.
        assertTrue("picture " + picture, StartApp.idleUntil(() -> shown(puzzle).equals(colours), 20000));
    }

    @Test
    public void tappingAPictureOfTheGridOpensItsPuzzle() throws Exception {
        Activity grid = Screens.open(SelectPhotoPuzzleActivity.class);
        GridView cells = grid.findViewById(R.id.list_item_puzzle);
        assertTrue(StartApp.idleUntil(() -> cells.getChildCount() == 3, 20000));
        // Grid position 2 opens picture 3.
        assertShows(StartApp.open(Screens.tapItem(grid, R.id.list_item_puzzle, 2)), 3);
    }

    @Test
    public void playingEveryPieceIntoPlaceCompletesAndOkLoadsTheNextPicture() throws Exception {
        Activity puzzle = openPuzzle(0);
        assertShows(puzzle, 1);
        // A fresh level-1 puzzle starts with a one-minute clock and zero moves: a two-digit
        // minutes:seconds clock and a three-digit move count.
        assertEquals("Times: 01:00", text(puzzle, R.id.times));
        assertEquals("Moves: 000", text(puzzle, R.id.moves));

        // Records which pieces sit at places 0 and 1, then checks that one swap exchanges exactly
        // those two and counts one move.
        int first = home(puzzle, 0);
        int second = home(puzzle, 1);
        swap(puzzle, 0, 1);
        assertEquals("Moves: 001", text(puzzle, R.id.moves));
        assertEquals(second, home(puzzle, 0));
        assertEquals(first, home(puzzle, 1));

        // Solves like a selection sort. For each place in turn, it finds the later place holding
        // that place's piece and swaps it in. A finished place is never touched again, so at most
        // eight swaps put every piece home. The dialog check before each swap proves completion is
        // not reported early.
        for (int place = 0; place < 9; place++) {
            for (int other = place + 1; home(puzzle, place) != place; other++) {
                if (home(puzzle, other) == place) {
                    assertNull("no dialog before every piece is in place", ShadowDialog.getLatestDialog());
                    swap(puzzle, place, other);
                }
            }
        }
        // OK on the completion dialog loads the next picture, number 2.
        press(dialog("Awesome!"), DialogAction.POSITIVE);
        assertShows(puzzle, 2);
    }

    @Test
    public void timeUpShowsOupzzAndOkStartsThePictureAgain() throws Exception {
        Activity puzzle = openPuzzle(0);
        assertShows(puzzle, 1);
        swap(puzzle, 0, 1);
        // 61 s of looper time runs the one-minute clock down to zero and brings up the time-up
        // dialog.
        idle(61000);
        assertEquals("Times: 00:00", text(puzzle, R.id.times));
        press(dialog("Oupzz....!!!"), DialogAction.POSITIVE);
        // OK restarts the same picture with the clock at 01:00 and moves at 000. The clock runs
        // again, so 2 s later it reads 00:58.
        assertEquals("Times: 01:00", text(puzzle, R.id.times));
        assertEquals("Moves: 000", text(puzzle, R.id.moves));
        idle(2000);
        assertEquals("Times: 00:58", text(puzzle, R.id.times));
    }

    @Test
    public void nextAndPrevWrapAtBothEnds() throws Exception {
        Activity puzzle = openPuzzle(2);
        // Position 2 is the last of three pictures, so next wraps to picture 1 and prev wraps back
        // to picture 3.
        assertShows(puzzle, 3);
        tap(puzzle, R.id.next);
        assertShows(puzzle, 1);
        tap(puzzle, R.id.prev);
        assertShows(puzzle, 3);
    }

    @Test
    public void aPictureGivenBeforeTheFirstMeasureIsCutInsideThePaddingOnceMeasured() throws Exception {
        // A 10 px padding on every side, set through attributes, narrows the area the pieces are
        // cut from.
        PuzzleView view = new PuzzleView(openPuzzle(0), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.padding, "10px").build());
        view.resetBitmap(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888), true);
        // A bitmap given before the view is measured creates no pieces yet. Cutting happens once
        // the view is measured.
        assertEquals(0, view.getChildCount());
        int size = android.view.View.MeasureSpec.makeMeasureSpec(270, android.view.View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        assertEquals("nine pieces and the whole picture", 10, view.getChildCount());
        // (270 − 2·10 − 2) / 3 = 248 / 3, which is 82 in integer division: the width less the
        // padding and two 1 px gaps, split into three columns.
        assertEquals("three pieces and two 1 px gaps inside the padding", (270 - 2 * 10 - 2) / 3,
                view.findViewById(1).getLayoutParams().width);
    }

    @Test
    public void hintMarksExactlyTheMisplacedPieces() throws Exception {
        Activity puzzle = openPuzzle(0);
        assertShows(puzzle, 1);
        view(puzzle).showHint();
        for (int place = 0; place < 9; place++) {
            // After one hint, a piece has a colour filter exactly when it is away from its home
            // place. A second call turns the hint off and clears every filter.
            assertEquals(home(puzzle, place) != place, piece(puzzle, place).getColorFilter() != null);
        }
        view(puzzle).showHint();
        for (int place = 0; place < 9; place++) {
            assertNull(piece(puzzle, place).getColorFilter());
        }
    }

    @Test
    public void pauseStopsTheClockAndResumeRestartsIt() throws Exception {
        Activity puzzle = openPuzzle(0);
        assertShows(puzzle, 1);
        PuzzleView view = view(puzzle);
        view.pause();
        // Paused, 3 s of looper time leave the time text unchanged. After resume, the same 3 s
        // change it.
        assertFalse(view.isRunning());
        String stopped = text(puzzle, R.id.times);
        idle(3000);
        assertEquals(stopped, text(puzzle, R.id.times));
        view.resume();
        idle(3000);
        assertNotEquals(stopped, text(puzzle, R.id.times));
    }

    @Test
    public void nextLevelCutsMorePiecesAndResetStartsAgain() throws Exception {
        Activity puzzle = openPuzzle(0);
        assertShows(puzzle, 1);
        PuzzleView view = view(puzzle);
        assertEquals(1, view.getLevel());
        view.nextLevel();
        assertEquals(2, view.getLevel());
        // Level 2 cuts a bigger grid: place 15 (id 16) exists, so there are at least 16 pieces,
        // and the clock gets two minutes.
        assertTrue(piece(puzzle, 15) != null);
        assertEquals("Times: 02:00", text(puzzle, R.id.times));
        view.setLevel(1);
        view.reset();
        // After setLevel(1) and reset, place 9 (id 10) is gone, so the board is back to nine
        // pieces and the clock to one minute.
        assertNull(piece(puzzle, 9));
        assertEquals("Times: 01:00", text(puzzle, R.id.times));
    }
}
