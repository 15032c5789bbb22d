/*
 * Starts SplashActivity from the launcher intent and checks the defaults it writes on a first
 * start, the settings it keeps on a later one, the how-to-play dialog and the timed hand-off to
 * the menu.
 */
package com.lorriza.chooseone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE. The other test classes import this to seed and read the same
		// preference files.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Launches the activity that the manifest names for the launcher. */
	private static SplashActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorriza.chooseone");
		// Proves that the manifest names SplashActivity as the launcher entry.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	/**
	 * The splash opens the menu from its own timer thread, 2 s after it is asked to, and then
	 * finishes.
	 */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		// Up to 50 real sleeps of 100 ms, 5 s in all, ending as soon as the splash finishes. The
		// splash's timer runs on its own thread, so Robolectric's clock cannot speed it up.
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstStartWritesDefaultsAndShowsHowToPlay() throws Exception {
		SplashActivity splash = launch();

		SharedPreferences game = prefs("GAME");
		assertTrue(game.getBoolean("soundToggleState", false));
		assertTrue(game.getBoolean("vibrationToggleState", false));
		assertTrue(game.getBoolean("START", false));
		// FIRSTSTART is turned off, so later starts keep the user's settings.
		assertFalse(game.getBoolean("FIRSTSTART", true));
		assertTrue(prefs("MENU").getBoolean("BackgroundImageState", false));
		assertEquals(R.drawable.bg0, shadowOf(splash.layout.getBackground()).getCreatedFromResId());

		Dialog howToPlay = ShadowDialog.getLatestDialog();
		assertTrue(howToPlay.isShowing());
		assertTrue(splash.cbShowStart.isChecked());
		splash.cbShowStart.performClick();
		assertFalse(game.getBoolean("START", true));

		splash.bshMenu.performClick();
		// The back button hides the dialog (GONE) rather than dismissing it, and it does not open
		// the menu. Only the timer does that.
		assertEquals(View.GONE, howToPlay.getWindow().getDecorView().getVisibility());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(MenuActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterStartKeepsTheSettingsAndOpensTheMenu() throws Exception {
		prefs("GAME").edit().putBoolean("FIRSTSTART", false).putBoolean("START", false)
				.putBoolean("soundToggleState", false).commit();
		prefs("BackgroundSkin").edit().putInt("BackgroundSkin", 1).commit();

		SplashActivity splash = launch();

		assertFalse(prefs("GAME").getBoolean("soundToggleState", true));
		assertEquals(R.drawable.bg1, shadowOf(splash.layout.getBackground()).getCreatedFromResId());
		// With START false, no how-to-play dialog is made at all.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(MenuActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
	}
}
