package com.ixvirix.newbubbledexlue1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// Won by a red shot straight up; lost by one; one red; the rules' pop, drop and win.
	static final byte[] LEVELS = ("--000--- --1-----\n\n"
			+ "00000000 11111111 00000000 11111111 00000000 11111111 "
			+ "00000000 11111111 00000000 11111111 00000000 11111111\n\n"
			+ "-------0\n\n0-22---- -1------").getBytes();

	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frozenbubble", 0);

	/**
	 * JUnit builds a new instance for each test, so these start fresh. This view belongs to no
	 * activity and is driven step by step. The activity tests swap v, t and sounds for their own
	 * activity's.
	 */
	GameView v = new GameView(RuntimeEnvironment.getApplication(), LEVELS, 2);
	GameView.GameThread t = v.getThread();
	ShadowSoundPool sounds = shadowOf(v.mSounds);

	@Before
	public void reset() {
		// These settings are static and outlast a test, so each test starts with sound on, normal
		// mode and rushing on.
		MainActivity.setSoundOn(true);
		MainActivity.setMode(MainActivity.GAME_NORMAL);
		MainActivity.setDontRushMe(false);
	}

	static ActivityController<MainActivity> start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static GameView view(MainActivity a) {
		View v = a.findViewById(R.id.game);
		// Falls back to the content view's first child when the layout has no view with id game.
		return (GameView) (v != null ? v : ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
	}

	static void idle(int millis) {
		// Advances the paused main looper's clock and runs every task that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void menu(MainActivity a, int item) {
		a.onOptionsItemSelected(new RoboMenuItem(item));
		idle(0);
	}

	static void clickYes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	// A touch straight above the launcher, then the flight.
	static void shoot(GameView v) {
		long t = SystemClock.uptimeMillis();
		// x at the view's centre and y 0 aim straight up. The 2 s idle lets the bubble fly and
		// stick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, 0, 0));
		idle(2000);
	}

	@Test
	public void playByTouch() {
		MainActivity a = start(new Intent().putExtra("levels", LEVELS).putExtra("startingLevel", 0)).get();
		v = view(a);
		t = v.getThread();
		sounds = shadowOf(v.mSounds);
		// A touch at the top-left corner aims left of vertical.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(t.angle > Math.PI / 2); // aimed up to the left
		// Forces the loaded bubble to colour 0, so the shot's outcome is known.
		t.current = 0;
		shoot(v); // aimed straight up: pops three reds, the blue below falls: won
		assertEquals(1, t.getCurrentLevelIndex());
		// Scoring is 10 per popped bubble and 20 per fallen one. Here the shot and three reds pop
		// and one blue falls: 4 * 10 + 20 = 60.
		assertEquals(4 * 10 + 20, Score.getScore(a));
		assertTrue(sounds.wasResourcePlayed(R.raw.destroy) && sounds.wasResourcePlayed(R.raw.won));
		t.current = 0;
		shoot(v); // sticks below the twelfth row: lost, the level starts again
		assertTrue(sounds.wasResourcePlayed(R.raw.lost));
		assertEquals(1, t.getCurrentLevelIndex());
		// Level two has 12 rows of 8 cells, so 96 bubbles means it started again whole.
		assertEquals(96, t.count(-1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void optionsMenu() {
		MainActivity a = start(null).get();
		v = view(a);
		t = v.getThread();
		sounds = shadowOf(v.mSounds);
		shoot(v);
		assertTrue(sounds.wasResourcePlayed(R.raw.launch));
		assertNotEquals(30, t.count(-1));
		menu(a, MainActivity.MENU_NEW_GAME);
		// A new game restores the first level's 30 bubbles.
		assertEquals(30, t.count(-1));

		menu(a, MainActivity.MENU_SOUND_OFF);
		sounds.clearPlayed();
		shoot(v);
		assertFalse(sounds.wasResourcePlayed(R.raw.launch));
		menu(a, MainActivity.MENU_SOUND_ON);

		Bitmap plain = draw(v);
		menu(a, MainActivity.MENU_COLORBLIND_MODE_ON);
		assertFalse(plain.sameAs(draw(v)));
		menu(a, MainActivity.MENU_COLORBLIND_MODE_OFF);
		assertTrue(plain.sameAs(draw(v)));

		menu(a, MainActivity.MENU_FULLSCREEN_OFF);
		// 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
		assertEquals(0, a.getWindow().getAttributes().flags & 1024);
		menu(a, MainActivity.MENU_FULLSCREEN_ON);
		assertEquals(1024, a.getWindow().getAttributes().flags & 1024);

		menu(a, MainActivity.MENU_DONT_RUSH_ME);
		sounds.clearPlayed();
		// With don't-rush-me on, 12 s without a shot brings neither the hurry sound nor a forced
		// launch.
		idle(12000);
		assertFalse(sounds.wasResourcePlayed(R.raw.hurry) || sounds.wasResourcePlayed(R.raw.launch));
		menu(a, MainActivity.MENU_RUSH_ME);
		// With rushing back on, 11 s is enough for both the hurry sound and the forced launch.
		idle(11000);
		assertTrue(sounds.wasResourcePlayed(R.raw.hurry) && sounds.wasResourcePlayed(R.raw.launch));
	}

	@Test
	public void levelSelector() {
		// With maxlevel 2, tiles 0 to 2 are open (flag 1) and the rest are locked (-2).
		prefs.edit().putInt("maxlevel", 2).commit();
		MainActivity a = start(null).get();
		menu(a, MainActivity.MENU_LEVEL_SELECT);
		LevelSelector[] tiles = { a.l1, a.l2, a.l3, a.l4, a.l5, a.l6, a.l7, a.l8, a.l9, a.l10,
				a.l11, a.l12, a.l13, a.l14, a.l15, a.l16 };
		for (int i = 0; i < 16; i++)
			assertEquals(i <= 2 ? 1 : -2, tiles[i].flag);
		assertArrayEquals(new LevelManager(1, 0).getLevel(2)[0], a.l3.mData[0]);
		a.mRightButton.performClick();
		assertEquals(16, a.l1.level);
		assertEquals(-2, a.l2.flag); // level 18, locked
		assertEquals(-1, a.l3.flag); // past the 18 levels: "Coming Soon"
		a.mLeftButton.performClick();
		a.l2.performClick();
		clickYes();
		assertEquals(1, view(a).getThread().getCurrentLevelIndex());
		assertEquals(View.GONE, a.mLevelSelector.getVisibility());
		menu(a, MainActivity.MENU_LEVEL_SELECT);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.mLevelSelector.getVisibility());
	}

	@Test
	public void skipChance() {
		Score.addScore(RuntimeEnvironment.getApplication(), Score.SKIP_POINTS); // one chance, granted on resume
		MainActivity a = start(null).get();
		t = view(a).getThread();
		menu(a, MainActivity.MENU_LEVEL_SKIP);
		clickYes();
		assertEquals(1, t.getCurrentLevelIndex());
		assertEquals(0, Score.getSkipNumber(a));
		Score.setSkipNumber(a, 1); // past the stored maximum, no pause yet: skips again
		menu(a, MainActivity.MENU_LEVEL_SKIP);
		clickYes();
		assertEquals(2, t.getCurrentLevelIndex());
		t.startGame(0);
		Score.setSkipNumber(a, 1);
		menu(a, MainActivity.MENU_LEVEL_SKIP);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("No need"));
		Score.setSkipNumber(a, 0);
		menu(a, MainActivity.MENU_LEVEL_SKIP);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry no chance"));
		assertEquals(0, t.getCurrentLevelIndex());
	}

	@Test
	public void progressKept() {
		ActivityController<MainActivity> c = start(null);
		shoot(view(c.get()));
		// deepToString compares the board's contents, where arrays' own equals would compare
		// identity.
		String board = Arrays.deepToString(view(c.get()).getThread().board);
		// Recreating goes through saving and restoring the instance state, so the board must
		// survive that round trip.
		c.recreate();
		assertEquals(board, Arrays.deepToString(view(c.get()).getThread().board));
		view(c.get()).getThread().startGame(3);
		// Destroying the activity stores both the current level and the highest level reached.
		c.pause().stop().destroy();
		assertEquals(3, prefs.getInt("level", 0));
		assertEquals(3, prefs.getInt("maxlevel", 0));
		assertEquals(3, view(start(null).get()).getThread().getCurrentLevelIndex());
	}

	@Test
	public void customLevels() {
		prefs.edit().putInt("maxlevel", 3).commit();
		ActivityController<MainActivity> c = start(new Intent().putExtra("levels", LEVELS).putExtra("startingLevel", 3));
		MainActivity a = c.get();
		t = view(a).getThread();
		assertEquals(2, t.board[3][0]);
		// No featureview in a custom game: the menu still works.
		menu(a, MainActivity.MENU_NEW_GAME);
		Score.setSkipNumber(a, 1);
		menu(a, MainActivity.MENU_LEVEL_SKIP);
		clickYes();
		assertEquals(0, t.getCurrentLevelIndex()); // after the last level, the first
		menu(a, MainActivity.MENU_LEVEL_SELECT);
		a.l2.performClick();
		clickYes();
		assertEquals(1, t.getCurrentLevelIndex());
		c.pause();
		// Custom-level progress is kept under its own key, apart from "level".
		assertEquals(1, prefs.getInt("levelCustom", 0));

		c = start(null);
		a = c.get();
		menu(a, MainActivity.MENU_LEVEL_SELECT);
		// A new intent with custom levels resumes at the saved custom level 1, shown whole with 96
		// bubbles.
		c.newIntent(new Intent("org.jfedor.frozenbubble.GAME").putExtra("levels", LEVELS));
		t = view(a).getThread();
		assertEquals(1, t.getCurrentLevelIndex());
		assertEquals(96, t.count(-1));
		menu(a, MainActivity.MENU_LEVEL_SELECT);
		assertTrue(a.mLevelSelector.isShown());
	}

	@Test
	public void arcade() {
		// "level" must stay 4 throughout: arcade progress goes under "level-acarde", spelt as
		// stored.
		prefs.edit().putInt("level", 4).commit();
		Intent arcade = new Intent().putExtra("style", GameStyle.SEASON2);
		ActivityController<MainActivity> c = start(arcade);
		assertEquals(GameStyle.SEASON2, GameStyle.mCurrentStyle);
		t = view(c.get()).getThread();
		byte[][] board = new LevelManager(GameStyle.SEASON2, 0).getLevel(0);
		for (int i = 0; i < 8; i++)
			assertArrayEquals(board[i], Arrays.copyOf(t.board[i], 12));
		assertEquals(40, t.count(-1)); // not the season's first level (30)
		t.startGame(6);
		c.pause().stop().destroy();
		assertEquals(6, prefs.getInt("level-acarde", 0));
		assertEquals(4, prefs.getInt("level", 0));
		assertEquals(6, view(start(arcade).get()).getThread().getCurrentLevelIndex());
		// Style 1 reads the ordinary "level" key, which is still 4.
		assertEquals(4, view(start(new Intent().putExtra("style", 1)).get()).getThread().getCurrentLevelIndex());
	}

	/**
	 * Steps the game thread by hand until the bubble stops, with no looper and no clock.
	 */
	void fly(double angle) {
		t.aim(angle);
		t.fire();
		while (t.flying)
			t.step();
	}

	@Test
	public void snapsToNearestCellAndRebounds() {
		fly(Math.PI / 2); // launcher x 160: row 0 cells are centred at 152 and 184
		assertEquals(0, t.board[3][0]);
		assertFalse(sounds.wasResourcePlayed(R.raw.rebound));
		for (int i = 0; i < 7; i++) // aimed by the D-pad: off the left wall, then up to the ceiling
			v.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		v.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		fly(t.angle); // a second shot while one flies is refused
		assertTrue(sounds.wasResourcePlayed(R.raw.noh) && sounds.wasResourcePlayed(R.raw.rebound));
		assertEquals(0, t.board[0][0]);
		fly(Math.PI / 2); // meets the bubble at [3][0] and sticks under it, where [4][1] is nearest
		assertEquals(0, t.board[4][1]);
		assertEquals(4, t.count(-1));
	}

	@Test
	public void popsDropsAndWins() {
		t.startGame(3);
		t.stick(1, 0, 0); // two reds touch: nothing pops
		assertEquals(5, t.count(-1));
		t.stick(0, 1, 0); // three reds pop, the blue that hung from them falls
		assertTrue(sounds.wasResourcePlayed(R.raw.destroy));
		assertEquals(2, t.count(-1));
		assertEquals(3 * 10 + 20, Score.getScore(v.getContext()));
		assertEquals(2, t.current); // new bubbles take a colour still on the board
		assertEquals(2, t.next);
		t.stick(4, 0, 2); // the last group pops: won, on to the next level (after the last, the first)
		assertTrue(sounds.wasResourcePlayed(R.raw.won));
		assertEquals(0, t.getCurrentLevelIndex());
	}

	@Test
	public void ceilingComesDown() {
		// Each shot uses a new colour in a new column, so nothing pops. One shot short of
		// SHOTS_PER_ROW leaves the ceiling where it is.
		for (int i = 1; i < GameView.SHOTS_PER_ROW; i++)
			t.stick(i - 1, 0, i);
		assertEquals(0, t.drop);
		t.stick(0, 1, 3);
		assertTrue(sounds.wasResourcePlayed(R.raw.newroot));
		// Row 0's centre has moved down one row height: BY + D / 2 + RH.
		assertEquals(GameView.BY + GameView.D / 2 + GameView.RH, t.y(0), 0);
	}
}
