/*
 * Builds a fresh MenuActivity for each test and clicks its buttons and dialogs, checking what they
 * show and what they write to the GAME, MENU and BackgroundSkin preferences. Preferences are
 * seeded through SplashActivityTest.prefs before openMenu, so onCreate reads them. Buttons are
 * clicked through the menu's own fields, and each outcome is read back from preferences, button
 * texts and dialog visibility.
 */
package com.lorriza.chooseone;

import static com.lorriza.chooseone.SplashActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private static MenuActivity openMenu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** The dialogs are hidden rather than dismissed, so a shown one has a visible window. */
	private static boolean shows(Dialog dialog) {
		// A hidden dialog still reports isShowing, so the decor view's visibility decides whether
		// it is on screen.
		return dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
	}

	private static int background(View view) {
		// The id of the drawable resource the background was made from, used to tell bg0 from bg1.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int coins() {
		// The default of -1 tells a missing COINS key from a stored 0.
		return prefs("GAME").getInt("COINS", -1);
	}

	private static String text(Button button) {
		return button.getText().toString();
	}

	@Test
	public void menuShowsTheHighscoresAndTheSkin() {
		prefs("GAME").edit().putInt("ARCADEHIGHSCORE", 12).putInt("ENDLESSHIGHSCORE", 34).commit();
		prefs("BackgroundSkin").edit().putInt("BackgroundSkin", 1).commit();

		MenuActivity menu = openMenu();

		// Both highscores are read from GAME and shown on one text, one line each.
		assertEquals("Arcade Highscore: 12\nEndless Highscore: 34", menu.tvHighscore.getText().toString());
		assertEquals(R.drawable.bg1, background(menu.layout));
	}

	@Test
	public void difficultyIsPreselectedAndSaved() {
		// DIFFICULTY 2 must preselect rbMittel, and rbSchwierig must store 3.
		prefs("GAME").edit().putInt("DIFFICULTY", 2).commit();
		MenuActivity menu = openMenu();

		menu.bSettings.performClick();
		assertTrue(shows(menu.settings));
		menu.bSchwierigkeit.performClick();
		assertTrue(shows(menu.settings_difficulty));
		assertTrue(menu.rbMittel.isChecked());

		menu.rbSchwierig.performClick();
		assertEquals(3, prefs("GAME").getInt("DIFFICULTY", 0));
		assertFalse(menu.rbMittel.isChecked());

		// One back button closes the difficulty dialog and the settings dialog under it.
		menu.bsdMenu.performClick();
		assertFalse(shows(menu.settings_difficulty));
		assertFalse(shows(menu.settings));
	}

	@Test
	public void soundAndVibrationTogglesAreSyncedOnOpenAndSavedOnClick() {
		prefs("GAME").edit().putBoolean("soundToggleState", true).putBoolean("vibrationToggleState", false).commit();
		MenuActivity menu = openMenu();
		ToggleButton sound = (ToggleButton) menu.settings_ton.findViewById(R.id.tbSound2);
		ToggleButton vibration = (ToggleButton) menu.settings_ton.findViewById(R.id.tbVibration2);

		menu.bSettings.performClick();
		menu.bTon.performClick();
		assertTrue(shows(menu.settings_ton));
		assertTrue(sound.isChecked());
		assertFalse(vibration.isChecked());

		sound.performClick();
		vibration.performClick();
		assertFalse(prefs("GAME").getBoolean("soundToggleState", true));
		assertTrue(prefs("GAME").getBoolean("vibrationToggleState", false));

		// Preferences changed while the dialog is closed: reopening it must set the toggle from
		// the stored value again.
		prefs("GAME").edit().putBoolean("soundToggleState", true).commit();
		menu.bTon.performClick();
		assertTrue(sound.isChecked());

		menu.bstMenu.performClick();
		assertFalse(shows(menu.settings_ton));
		assertFalse(shows(menu.settings));
	}

	@Test
	public void graphicsHowToPlayAndSupportDialogsSaveAndReturn() {
		prefs("MENU").edit().putBoolean("BackgroundImageState", true).commit();
		// START backs the show-at-start checkbox in how to play, as it does on the splash.
		prefs("GAME").edit().putBoolean("START", true).commit();
		MenuActivity menu = openMenu();

		menu.bSettings.performClick();
		menu.bGrafik.performClick();
		assertTrue(shows(menu.grafik));
		assertTrue(menu.cbBackgroundImage.isChecked());
		// Unchecking writes false straight away, with no save button.
		menu.cbBackgroundImage.performClick();
		assertFalse(prefs("MENU").getBoolean("BackgroundImageState", true));
		menu.bsgMenu.performClick();
		assertFalse(shows(menu.grafik) || shows(menu.settings));

		menu.bSettings.performClick();
		menu.bhowToPlay.performClick();
		assertTrue(shows(menu.settings_howtoplay));
		assertTrue(menu.cbShowStart.isChecked());
		menu.cbShowStart.performClick();
		assertFalse(prefs("GAME").getBoolean("START", true));
		menu.bshMenu.performClick();
		assertFalse(shows(menu.settings_howtoplay) || shows(menu.settings));

		menu.bSettings.performClick();
		menu.bUnterstuetzung.performClick();
		assertTrue(shows(menu.settings_unterstuetzen));
		menu.bsuMenu.performClick();
		assertFalse(shows(menu.settings_unterstuetzen) || shows(menu.settings));
	}

	@Test
	public void bonusLevelsClimbThePriceLadderToTheTop() {
		// 56000 is the sum of the five prices 1000, 3000, 7000, 15000 and 30000, so the last
		// purchase leaves exactly 0.
		prefs("GAME").edit().putInt("COINS", 56000).commit();
		MenuActivity menu = openMenu();

		menu.bShop.performClick();
		assertTrue(shows(menu.shopMenu));
		menu.bBoni.performClick();
		assertTrue(shows(menu.shopBoni));
		assertEquals("1000 Münzen", text(menu.bBuyTime));

		int[] left = { 55000, 52000, 45000, 30000, 0 };
		String[] next = { "3000 Münzen", "7000 Münzen", "15000 Münzen", "30000 Münzen", "Ausgebaut" };
		for (int level = 1; level <= 5; level++) {
			menu.bBuyTime.performClick();
			assertEquals(level, prefs("GAME").getInt("TIME", 0));
			assertEquals(left[level - 1], coins());
			// The button always shows the price of the next level, and "Ausgebaut" once level 5 is
			// reached.
			assertEquals(next[level - 1], text(menu.bBuyTime));
			assertEquals("Münzen: " + left[level - 1], menu.tvsbCoins.getText().toString());
		}

		// The top level buys nothing more.
		prefs("GAME").edit().putInt("COINS", 40000).commit();
		menu.bBuyTime.performClick();
		assertEquals(5, prefs("GAME").getInt("TIME", 0));
		assertEquals(40000, coins());

		menu.bsbMenu.performClick();
		assertFalse(shows(menu.shopBoni) || shows(menu.shopMenu));
	}

	@Test
	public void tooFewCoinsBuyNothingAndTheInfoButtonsExplain() {
		// 2999 is one short of the 3000 for LIVES level 2. MOREITEMS at 5 is already the top
		// level.
		prefs("GAME").edit().putInt("COINS", 2999).putInt("LIVES", 1).putInt("MOREITEMS", 5).commit();
		MenuActivity menu = openMenu();
		menu.bShop.performClick();
		menu.bBoni.performClick();
		assertEquals("3000 Münzen", text(menu.bBuyLive));
		assertEquals("Ausgebaut", text(menu.bBuyMoreItems));

		menu.bBuyLive.performClick();
		assertEquals(1, prefs("GAME").getInt("LIVES", 0));
		assertEquals(2999, coins());
		// A failed purchase writes its reason to the same info text that the info buttons use.
		assertEquals("Nicht genug Münzen!", menu.tvsbInfo.getText().toString());

		menu.bBuyTimeInfo.performClick();
		assertEquals(menu.getString(R.string.shop_boni_Zeit_Erklaerung), menu.tvsbInfo.getText().toString());
		menu.bBuyLiveInfo.performClick();
		assertEquals(menu.getString(R.string.shop_boni_Leben_Erklaerung), menu.tvsbInfo.getText().toString());
		menu.bBuyMoreItemsInfo.performClick();
		assertEquals(menu.getString(R.string.shop_boni_Item_Erklaerung), menu.tvsbInfo.getText().toString());
	}

	@Test
	public void backgroundOneIsBoughtOnceForTwoHundredFiftyThenSelected() {
		// 249 is one coin short of the 250 that background 1 costs.
		prefs("GAME").edit().putInt("COINS", 249).commit();
		MenuActivity menu = openMenu();
		menu.bShop.performClick();
		menu.bLayout.performClick();
		assertTrue(shows(menu.shopGrafik));
		menu.bsgHintergruende.performClick();
		assertTrue(shows(menu.shopHintergrund));
		assertEquals("Ausgewählt", text(menu.bsgHintergrund0));
		assertEquals("250 Münzen", text(menu.bsgHintergrund1));

		menu.bsgHintergrund1.performClick();
		assertEquals(249, coins());
		assertEquals(0, prefs("BackgroundSkin").getInt("BackgroundSkin", 0));

		prefs("GAME").edit().putInt("COINS", 250).commit();
		menu.bsgHintergrund1.performClick();
		assertEquals(0, coins());
		assertEquals(1, prefs("BackgroundSkin").getInt("BackgroundSkin", 0));
		assertEquals("Ausgewählt", text(menu.bsgHintergrund1));
		assertEquals("Gekauft", text(menu.bsgHintergrund0));
		// Buying also selects the background and applies it to the menu layout at once. Both coin
		// counters update.
		assertEquals(R.drawable.bg1, background(menu.layout));
		assertEquals("Münzen: 0", menu.tvsCoins.getText().toString());
		assertEquals("Münzen: 0", menu.tvsbCoins.getText().toString());

		// Going back to background 0 costs nothing and marks the other one "Gekauft".
		menu.bsgHintergrund0.performClick();
		assertEquals(0, prefs("BackgroundSkin").getInt("BackgroundSkin", 1));
		assertEquals("Ausgewählt", text(menu.bsgHintergrund0));
		assertEquals("Gekauft", text(menu.bsgHintergrund1));
		assertEquals(R.drawable.bg0, background(menu.layout));

		prefs("GAME").edit().putInt("COINS", 300).commit();
		menu.bsgHintergrund1.performClick();
		// Background 1 is owned now, so choosing it again leaves the 300 coins untouched.
		assertEquals(300, coins());
		assertEquals(1, prefs("BackgroundSkin").getInt("BackgroundSkin", 0));
		assertEquals(R.drawable.bg1, background(menu.layout));
	}

	@Test
	public void itemsMusicAndCoinsAreComingSoon() {
		MenuActivity menu = openMenu();
		// All three shop buttons lead to the same dialog, and its back button also closes the
		// shop.
		for (int shopButton : new int[] { R.id.bItems, R.id.bMusik, R.id.bMuenzen }) {
			menu.bShop.performClick();
			menu.shopMenu.findViewById(shopButton).performClick();
			assertTrue(shows(menu.baldVerfuegbar));
			menu.bbvMenu.performClick();
			assertFalse(shows(menu.baldVerfuegbar) || shows(menu.shopMenu));
		}
	}

	@Test
	public void eachItemButtonShowsItsOwnText() {
		MenuActivity menu = openMenu();
		menu.bItemsinfo.performClick();
		assertTrue(shows(menu.itemsInfos));

		int[][] texts = { { R.id.bItemsinfoLiveclock, R.string.itemInfosLiveClock },
				{ R.id.bItemsinfoCoin, R.string.itemInfosCoin },
				{ R.id.bItemsinfoCherry, R.string.itemInfosCherry },
				{ R.id.bItemsinfoBomb, R.string.itemInfosBomb } };
		// All four item buttons write into the one tvItemInfo text.
		for (int[] item : texts) {
			menu.itemsInfos.findViewById(item[0]).performClick();
			assertEquals(menu.getString(item[1]), menu.tvItemInfo.getText().toString());
		}
	}

	@Test
	public void unregisteredPlayersStoreTheTypedNameEvenAnEmptyOne() {
		MenuActivity menu = openMenu();
		menu.bLeader.performClick();
		assertTrue(shows(menu.register));

		menu.registerName.setText("Lea");
		// bRegistrieren stores the typed text under Name. An empty field stores "" rather than
		// leaving the key out.
		menu.bRegistrieren.performClick();
		assertEquals("Lea", prefs("GAME").getString("Name", null));
		menu.registerName.setText("");
		menu.bRegistrieren.performClick();
		assertEquals("", prefs("GAME").getString("Name", null));

		menu.brMenu.performClick();
		assertFalse(shows(menu.register));
	}

	@Test
	public void registeredPlayersGetComingSoon() {
		// A registered player gets the coming-soon dialog in place of the register dialog.
		prefs("GAME").edit().putBoolean("RegistryState", true).commit();
		MenuActivity menu = openMenu();
		menu.bLeader.performClick();
		assertTrue(shows(menu.baldVerfuegbar));
		assertFalse(shows(menu.register));
	}
}
