/*
 * Plays rounds through real touch events: openGame reaches MainActivity from the menu's play
 * button, and drag sends a down, a halfway move and an up, so the tile listener and DropPiece run
 * as on a device. Tiles are found by their tag, which holds their home index. The tests cover
 * placing, rejection, the finishing picture and sound, letter wrap-around and leaving the game.
 */
package com.galtevio.kidsjigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class PuzzleTest extends AppTestBase {

	private MainActivity openGame() throws Exception {
		FirstScreen menu = openMenu();
		Intent play = click(menu, menu.findViewById(R.id.btnPlay));
		assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, play).setup().get();
	}

	private static ViewGroup tray(MainActivity game) {
		return (ViewGroup) game.findViewById(R.id.ll_layout);
	}

	private static ViewGroup board(MainActivity game) {
		return (ViewGroup) game.findViewById(R.id.fix_layout);
	}

	private static View pieceInTray(MainActivity game, int index) {
		return tray(game).findViewWithTag(index);
	}

	/** Drags the piece with a finger and lets it go on the centre of the board's place. */
	private static void drag(MainActivity game, View piece, int place) {
		// Runs pending layout first so widths and locations are real.
		ShadowLooper.idleMainLooper();
		int cell = board(game).getWidth() / 3;
		int[] board = new int[2];
		int[] from = new int[2];
		board(game).getLocationInWindow(board);
		piece.getLocationInWindow(from);
		// From the tile's centre to the target cell's centre, in window coordinates; place -3
		// gives column -3 % 3 = 0 and row -3 / 3 = -1, a cell just above the board.
		float x = from[0] + piece.getWidth() / 2f, y = from[1] + piece.getHeight() / 2f;
		float toX = board[0] + (place % 3) * cell + cell / 2f, toY = board[1] + (place / 3) * cell + cell / 2f;
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(game, MotionEvent.ACTION_UP, toX, toY);
		ShadowLooper.idleMainLooper();
	}

	private static void touch(MainActivity game, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the activity routes the event to the tile under
		// the point.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void solve(MainActivity game) {
		for (int i = 0; i < 9; i++) {
			drag(game, pieceInTray(game, i), i);
		}
	}

	@Test
	public void playAPuzzle() throws Exception {
		MainActivity game = openGame();
		assertTrue(log("Ads").contains("banner requested: " + AllServices.BANNER_AD_ID));
		assertEquals(9, tray(game).getChildCount());

		for (int i = 0; i < 9; i++) {
			View piece = pieceInTray(game, i);
			drag(game, piece, i);
			assertSame(board(game), piece.getParent());
			assertEquals(i + 1, board(game).getChildCount());
			assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.fix_sound));
			// The whole picture appears only after the ninth tile.
			assertEquals(i < 8 ? View.GONE : View.VISIBLE, game.findViewById(R.id.img_showWord).getVisibility());
		}
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.a));

		View fixed = board(game).findViewWithTag(0);
		// A placed tile has no listener, so dragging it leaves it in place and untranslated.
		drag(game, fixed, 8);
		assertSame(board(game), fixed.getParent());
		assertEquals(0f, fixed.getTranslationX(), 0f);
	}

	@Test
	public void aWrongDropGoesBackToTheTray() throws Exception {
		MainActivity game = openGame();
		View piece = pieceInTray(game, 0);

		// Tile 0 dropped on the centre cell, which is not its home.
		drag(game, piece, 4);
		assertSame(tray(game), piece.getParent());
		assertEquals(0f, piece.getTranslationX(), 0f);

		// The centre lands above the board, which exercises the negative-y rejection.
		drag(game, piece, -3);
		assertSame(tray(game), piece.getParent());
		assertEquals(0f, piece.getTranslationY(), 0f);

		assertEquals(0, board(game).getChildCount());
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.fix_sound));
	}

	@Test
	public void nextAndPreviousOpenTheNeighbouringLetters() throws Exception {
		MainActivity game = openGame();
		drag(game, pieceInTray(game, 0), 0);

		// Next discards the part-solved round: all nine tiles are back in the tray.
		game.findViewById(R.id.btnNext).performClick();
		assertEquals(9, tray(game).getChildCount());
		assertEquals(0, board(game).getChildCount());
		solve(game);
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.b));

		// Back from b to a, then a wraps to z; solving z must not play a's sound, since a was left
		// unfinished.
		game.findViewById(R.id.btnPrev).performClick();
		game.findViewById(R.id.btnPrev).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.img_showWord).getVisibility());
		solve(game);
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.z));
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.a));
	}

	@Test
	public void homeReturnsToTheMainMenu() throws Exception {
		MainActivity game = openGame();

		game.findViewById(R.id.imageView_home).performClick();

		assertTrue(game.isFinishing());
	}
}
