package com.lorriza.chooseone;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does, in Robolectric: mvn -q test -Dtest=StartApp
 * It launches the manifest's launcher activity, closes the how-to-play dialog of the first start
 * and prints what the main menu shows. Not one of the tests: its name keeps it out of their run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorriza.chooseone");
		// Taking the class from the manifest's launch intent keeps this in step with the manifest;
		// asSubclass fails at once if that entry is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + splash.getLocalClassName());

		// Null or hidden means no how-to-play dialog opened, as on later starts, so the click is
		// skipped.
		Dialog howToPlay = ShadowDialog.getLatestDialog();
		if (howToPlay != null && howToPlay.isShowing()) {
			System.out.println("How to play is shown; pressing its menu button.");
			howToPlay.findViewById(R.id.bshMenu).performClick();
		}
		Intent next = SplashActivityTest.awaitStarted(splash);
		assertNotNull("the menu did not open", next);
		// Robolectric only records startActivity, so the menu is built from the captured intent.
		Activity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		System.out.println("Started " + menu.getLocalClassName() + ":");
		System.out.println(((TextView) menu.findViewById(R.id.tvHighScore2)).getText());
	}
}
