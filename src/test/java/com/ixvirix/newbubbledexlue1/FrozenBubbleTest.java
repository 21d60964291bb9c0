package com.ixvirix.newbubbledexlue1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.doodlemobile.gamecenter.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrozenBubbleTest {
	/**
	 * Used to reach the connectivity shadow and the activity check, both of which belong to the
	 * test application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void seasonButtonStartsSeasonGame() {
		FrozenBubble menu = Robolectric.buildActivity(FrozenBubble.class).setup().get();
		menu.findViewById(R.id.episode1).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(GameStyle.SEASON1, started.getIntExtra("style", 0));
	}

	@Test
	public void arcadeButtonStartsArcadeGame() {
		// Starting from SEASON1 lets the check at the end show that the arcade game switched the
		// style to SEASON2.
		GameStyle.mCurrentStyle = GameStyle.SEASON1;
		FrozenBubble menu = Robolectric.buildActivity(FrozenBubble.class).setup().get();
		menu.findViewById(R.id.arcade).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(IxviRixActivity.class.getName(), started.getComponent().getClassName());
		IxviRixActivity arcade = Robolectric.buildActivity(IxviRixActivity.class, started).setup().get();
		Intent game = shadowOf(arcade).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, game).setup();
		assertEquals(GameStyle.SEASON2, GameStyle.mCurrentStyle);
		assertTrue(arcade.isFinishing());
	}

	@Test
	public void gameCenterButtonSubmitsScoreThenOpensProfileThenLeaderboard() {
		FrozenBubble menu = Robolectric.buildActivity(FrozenBubble.class).setup().get();
		Intent profile = submit(menu);
		assertEquals("com.doodlemobile.gamecenter.ProfileActivity", profile.getStringExtra("classname"));
		// The profile screen, once shown, sends later submits to the leaderboard.
		Robolectric.buildActivity(GameCenterActivity.class, profile).setup();
		assertEquals("com.doodlemobile.gamecenter.LeaderBoardActivity", submit(menu).getStringExtra("classname"));
	}

	@Test
	public void gameCenterButtonWithoutNetworkFails() {
		FrozenBubble menu = Robolectric.buildActivity(FrozenBubble.class).setup().get();
		// A null active network makes the device look offline to the game-center button.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu.findViewById(R.id.gamecenter).performClick();
		awaitToast();
		assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
		// A failed submit opens no game-center screen.
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void ratingButtonOpensStoreOrSaysMarketNotWork() {
		FrozenBubble menu = Robolectric.buildActivity(FrozenBubble.class).setup().get();
		menu.findViewById(R.id.button_rating).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals("market://details?id=com.ixvirix.newbubbledexlue1", started.getDataString());

		// With strict checking, startActivity throws ActivityNotFoundException when no activity
		// resolves the intent, so the second click takes the "Market Not Work" path.
		shadowOf(app).checkActivities(true);
		menu.findViewById(R.id.button_rating).performClick();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the game-center button and returns the game center's intent. */
	private Intent submit(FrozenBubble menu) {
		// Cleared so that the wait below stops on this click's toast, not on one left by an
		// earlier submit.
		ShadowToast.reset();
		menu.findViewById(R.id.gamecenter).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		awaitToast();
		assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
		// The progress dialog must be gone once the result toast is shown.
		assertTrue(!progress.isShowing());
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameCenterActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void awaitToast() {
		// At most 500 rounds of 10 ms, about five seconds. The sleep lets work on other threads go
		// on between looper runs. On timeout it returns quietly, and the caller's toast check then
		// fails.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
