/*
 * Runs the game's main menu screen. It starts the game activity in one of two modes and opens
 * full-screen overlay dialogs for settings, the shop, item info and registration. One onClick
 * method handles the clicks for the main layout and for every dialog, and it tells them apart by
 * view id. All lasting state is kept in SharedPreferences: the "GAME" file holds scores, coins,
 * upgrade levels, difficulty and toggles, and separate files hold the menu image flag and the
 * background skin. The int fields coins, lives, time and moreItems are only caches that the
 * matching read method refreshes, so each purchase reads them again before it compares prices.
 * initialize must run after setContentView, because it looks up views in the menu layout and
 * builds every dialog.
 */
package com.lorriza.chooseone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Serves as the one click listener for its own buttons and for the buttons inside each dialog, and
 * as the dismiss listener that each dialog registers in initialize.
 */
public class MenuActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	ImageButton bSettings, bLeader, bShop, bItemsinfo, bItemsinfoLiveclock,
			bItemsinfoCoin, bItemsinfoCherry, bItemsinfoBomb;

	Button bPlayZeit, bPlayLeben, bSchwierigkeit, bsMenu, bShopMenu,
			bUnterstuetzung, bTon, bGrafik, bhowToPlay, bbvMenu, bsdMenu,
			bstMenu, brMenu, bsuMenu, bsgFiguren, bsgHintergruende, bsgMenu,
			bsgHintergrund0, bsgHintergrund1, bsbMenu, bMuenzen, bMusik,
			bLayout, bBoni, bItems, bBuyTime, bBuyLive, bBuyTimeInfo,
			bBuyLiveInfo, bBuyMoreItems, bBuyMoreItemsInfo, bshMenu,
			bRegistrieren;

	RadioButton rbLeicht, rbMittel, rbSchwierig;

	/**
	 * Every dialog that initialize assigns uses the translucent, no-title, full-screen platform
	 * theme, so it draws over the menu layout instead of as a small window.
	 */
	Dialog menu, settings, shopMenu, baldVerfuegbar, itemsInfos, settings_ton,
			register, settings_unterstuetzen, settings_howtoplay,
			settings_difficulty, grafik, shopGrafik, shopHintergrund, shopBoni;

	/**
	 * tvsCoins sits in shopMenu and tvsbCoins sits in shopBoni, and both show the coin count.
	 * Nothing binds them, so each code path that changes coins sets the labels itself.
	 */
	TextView tvHighscore, tvsCoins, tvsbCoins, tvItemInfo, tvAnleitung;

	EditText registerName;
	private float density;
	CheckBox cbBackgroundImage, cbShowStart;
	private boolean vibrationToggleState, soundToggleState;
	/**
	 * These cached values are current only right after readCoins, readLives, readTime or
	 * readMoreItems. The write methods store the new value but leave these fields unchanged.
	 */
	private int coins, lives, time, moreItems;

	/**
	 * These toggles sit in the settings_ton dialog. The bTon click loads them from preferences,
	 * and their own clicks save them back.
	 */
	private ToggleButton vibrationToggle2, soundToggle2;
	/**
	 * The root layout rlMenu, whose background drawable shows the chosen skin, either bg0 or bg1.
	 */
	RelativeLayout layout;

	/**
	 * The shared message area of the shopBoni dialog. It shows the upgrade explanations and the
	 * not-enough-money text.
	 */
	TextView tvsbInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		// initialize gets the base context, which it and the shop methods use only to look up
		// string resources.
		initialize(getBaseContext());
	}

	public void onTouch(View v, MotionEvent event) {

	}

	@Override
	public void onClick(View v) {

		// Clicks from every dialog arrive here. An id that has no case falls to default and does
		// nothing, so a new button needs both setOnClickListener in initialize and a case here.
		switch (v.getId()) {

		// The "available soon" dialog can open on top of the shop, so closing it also hides
		// shopMenu and goes straight back to the main screen.
		case R.id.bbvMenu:
			baldVerfuegbar.hide();
			shopMenu.hide();
			break;

		// The four item buttons write into the one tvItemInfo view of the itemsInfos dialog, so
		// each click replaces the text the previous one put there.
		case R.id.bItemsinfoLiveclock:
			tvItemInfo.setText(getBaseContext().getString(
					R.string.itemInfosLiveClock));
			break;

		case R.id.bItemsinfoBomb:
			tvItemInfo.setText(getBaseContext().getString(
					R.string.itemInfosBomb));
			break;

		case R.id.bItemsinfoCoin:
			tvItemInfo
					.setText(getBaseContext().getString(R.string.itemInfosCoin));
			break;

		case R.id.bItemsinfoCherry:
			tvItemInfo.setText(getBaseContext().getString(
					R.string.itemInfosCherry));
			break;

		// Starts the game with the ENDLESS flag stored as true. finish removes the menu from the
		// back stack, so the player cannot go back to it from the game.
		case R.id.bPlayLeben:
			Intent newGameScreenE = new Intent(getApplicationContext(),
					GameActivity.class);
			startActivity(newGameScreenE);
			writeEndless(true);
			finish();
			break;

		// Stores ENDLESS as false before it starts the game. The other play button stores true.
		case R.id.bPlayZeit:
			writeEndless(false);
			Intent newGameScreenA = new Intent(getApplicationContext(),
					GameActivity.class);
			startActivity(newGameScreenA);
			finish();
			break;

		case R.id.bSettings:
			settings.show();
			break;

		// The coins are reloaded here. The coin labels are refreshed by initialize and by each
		// purchase.
		case R.id.bShop:
			shopMenu.show();
			readCoins();
			break;

		case R.id.bItemsinfo:
			itemsInfos.show();
			break;

		case R.id.bLeader:
			// An unregistered player sees the registration dialog, and a registered one sees the
			// "available soon" dialog.
			if (!readRegistryState()) {
				register.show();
			} else {
				baldVerfuegbar.show();
			}
			break;

		case R.id.brMenu:
			register.hide();
			break;

		case R.id.bRegistrieren:
			// The name is stored exactly as typed, empty text included, and only while
			// RegistryState is still false.
			if (!readRegistryState()) {
				writeName(registerName.getText().toString());
			}
			break;

		case R.id.bsMenu:
			settings.hide();
			break;

		case R.id.bhowToPlay:
			settings_howtoplay.show();
			break;

		case R.id.bSchwierigkeit:
			settings_difficulty.show();
			break;

		case R.id.bUnterstuetzung:
			settings_unterstuetzen.show();
			break;

		// The toggles are reloaded from preferences each time this dialog opens, so they show the
		// stored values. A value that was never saved reads as false.
		case R.id.bTon:
			settings_ton.show();
			SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
			vibrationToggleState = pref.getBoolean("vibrationToggleState",
					false);
			soundToggleState = pref.getBoolean("soundToggleState", false);
			vibrationToggle2.setChecked(vibrationToggleState);
			soundToggle2.setChecked(soundToggleState);
			break;

		case R.id.bGrafik:
			grafik.show();
			break;

		// The back buttons of the settings sub-dialogs (difficulty, graphics, how-to-play, sound,
		// support) also hide the settings dialog, so the player returns to the main screen, not to
		// settings.
		case R.id.bsdMenu:
			settings_difficulty.hide();
			settings.hide();
			break;

		case R.id.rbLeicht:
			// The levels are stored as 1, 2 and 3 under DIFFICULTY. initializeDifficulty turns
			// them back into the checked radio button.
			writeDifficulty(1);
			break;

		case R.id.rbMittel:
			writeDifficulty(2);
			break;

		case R.id.rbSchwierig:
			writeDifficulty(3);
			break;

		case R.id.bsgMenu:
			grafik.hide();
			settings.hide();
			break;

		case R.id.cbBackgroundImage:
			// When onClick runs, the checkbox has already switched, so isChecked gives the new
			// state to store.
			writeBackgroundImageState(cbBackgroundImage.isChecked());

			break;

		case R.id.bshMenu:
			settings_howtoplay.hide();
			settings.hide();
			break;

		case R.id.cbShowStart:
			writeShowStart(cbShowStart.isChecked());
			break;

		case R.id.bstMenu:
			settings_ton.hide();
			settings.hide();
			break;

		case R.id.tbSound2:
			// The toggle has already flipped when this click arrives, so the save methods store
			// its current checked state.
			saveSoundToggleState();
			break;

		case R.id.tbVibration2:
			saveVibrationToggleState();
			break;

		case R.id.bsuMenu:
			settings_unterstuetzen.hide();
			settings.hide();
			break;

		case R.id.bBuyTime:
			// buyTime has refreshed the coins field through readCoins, so this label shows the
			// balance after the attempt, whether it succeeded or not.
			buyTime(getBaseContext());
			tvsbCoins.setText(getBaseContext().getString(
					R.string.shop_Muenzen)
					+ " " + coins);
			break;

		case R.id.bBuyTimeInfo:
			setBuyTimeInfo(getBaseContext());

			break;

		case R.id.bBuyLive:
			buyLives(getBaseContext());
			tvsbCoins.setText(getBaseContext().getString(
					R.string.shop_Muenzen)
					+ " " + coins);

			break;

		case R.id.bBuyLiveInfo:
			setBuyLiveInfo(getBaseContext());

			break;

		case R.id.bBuyMoreItems:
			buyMoreItems(getBaseContext());
			tvsbCoins.setText(getBaseContext().getString(
					R.string.shop_Muenzen)
					+ " " + coins);

			break;

		case R.id.bBuyMoreItemsInfo:
			setBuyMoreItemsInfo(getBaseContext());

			break;

		case R.id.bsbMenu:
			// Closing the boni dialog also hides the shop menu and goes back to the main screen.
			shopBoni.hide();
			shopMenu.hide();
			break;

		case R.id.bsgHintergruende:
			shopHintergrund.show();

			break;

		case R.id.bsgHintergrund0:
			// Background 0 needs no purchase. The click only switches when a different skin is
			// selected, and it marks background 1 as bought because switching to 0 is possible
			// only after buying it.
			if (readBackgroundSkin() != 0) {
				writeBackgroundSkin(0);
				bsgHintergrund0.setText(getBaseContext().getString(
						R.string.selected));
				bsgHintergrund1.setText(getBaseContext().getString(
						R.string.gekauft));
				layout.setBackgroundResource(R.drawable.bg0);
			}

			break;

		case R.id.bsgHintergrund1:
			// The first click on background 1 buys it for 250 coins. With 300 coins, the balance
			// becomes 50, the bought flag and skin 1 are stored, and both coin labels update. With
			// fewer than 250 coins nothing changes and no message appears.
			if (!readBackground1Bought()) {
				readCoins();
				// readCoins has run just before, so this compares against the stored balance, not
				// against a stale cached value.
				if (coins >= 250) {

					coins = coins - 250;
					writeCoins(coins);
					writeBackground1Bought(true);
					writeBackgroundSkin(1);
					bsgHintergrund1.setText(getBaseContext().getString(
							R.string.selected));
					bsgHintergrund0.setText(getBaseContext().getString(
							R.string.gekauft));
					layout.setBackgroundResource(R.drawable.bg1);
					tvsCoins.setText(getBaseContext().getString(
							R.string.shop_Muenzen)
							+ " " + coins);
					tvsbCoins.setText(getBaseContext().getString(
							R.string.shop_Muenzen)
							+ " " + coins);
				}
			} else {
				// Once background 1 is bought, later clicks only select it again. Nothing is
				// charged a second time.
				if (readBackgroundSkin() != 1) {
					writeBackgroundSkin(1);
					layout.setBackgroundResource(R.drawable.bg0);
					bsgHintergrund1.setText(getBaseContext().getString(
							R.string.selected));
					bsgHintergrund0.setText(getBaseContext().getString(
							R.string.gekauft));
					layout.setBackgroundResource(R.drawable.bg1);
				}
			}
			break;

		case R.id.bBoni:
			shopBoni.show();

			break;

		case R.id.bItems:
			// These shop entries (items, music, coins) only open the baldVerfuegbar dialog.
			baldVerfuegbar.show();

			break;

		case R.id.bLayout:
			shopGrafik.show();
			break;

		case R.id.bMusik:
			baldVerfuegbar.show();
			break;
		case R.id.bMuenzen:
			baldVerfuegbar.show();
			break;
		case R.id.bShopMenu:
			shopMenu.hide();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds every dialog up front and wires it to this activity's click handler. Each dialog is
	 * hidden right after it is created and is only shown or hidden until onDestroy. The order
	 * matters. The shopBoni buttons must exist before setShopButton runs, and layout must be found
	 * before the skin switch at the end.
	 */
	public void initialize(final Context context) {

		// Caches the display density in the density field.
		getDensity();

		bPlayZeit = (Button) findViewById(R.id.bPlayZeit);
		bPlayZeit.setOnClickListener(this);
		// The touch listeners only swap the pressed and normal drawables. They return false so
		// that the event is not consumed and the click still reaches onClick.
		bPlayZeit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bPlayZeit
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bPlayZeit.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bPlayLeben = (Button) findViewById(R.id.bPlayLeben);
		bPlayLeben.setOnClickListener(this);
		bPlayLeben.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bPlayLeben
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bPlayLeben.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bItemsinfo = (ImageButton) findViewById(R.id.bItemsinfo);
		bItemsinfo.setOnClickListener(this);

		bSettings = (ImageButton) findViewById(R.id.bSettings);
		bSettings.setOnClickListener(this);

		bShop = (ImageButton) findViewById(R.id.bShop);
		bShop.setOnClickListener(this);

		bLeader = (ImageButton) findViewById(R.id.bLeader);
		bLeader.setOnClickListener(this);

		tvHighscore = (TextView) findViewById(R.id.tvHighScore2);
		// A mode that has never been played shows 0, the default both read methods use.
		tvHighscore.setText("Arcade Highscore: "
				+ Integer.toString(readArcadeHighscore())
				+ "\nEndless Highscore: "
				+ Integer.toString(readEndlessHighscore()));

		// Each dialog is created, given its layout and hidden before its views are looked up.
		// findViewById on the dialog searches its own content, not the menu layout.
		shopMenu = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		shopMenu.setContentView(R.layout.shop_menu);
		shopMenu.hide();
		shopMenu.setOnDismissListener(this);

		bBoni = (Button) shopMenu.findViewById(R.id.bBoni);
		bBoni.setOnClickListener(this);
		bItems = (Button) shopMenu.findViewById(R.id.bItems);
		bItems.setOnClickListener(this);
		bLayout = (Button) shopMenu.findViewById(R.id.bLayout);
		bLayout.setOnClickListener(this);
		bMuenzen = (Button) shopMenu.findViewById(R.id.bMuenzen);
		bMuenzen.setOnClickListener(this);
		bMusik = (Button) shopMenu.findViewById(R.id.bMusik);
		bMusik.setOnClickListener(this);

		bShopMenu = (Button) shopMenu.findViewById(R.id.bShopMenu);
		bShopMenu.setOnClickListener(this);

		tvsCoins = (TextView) shopMenu.findViewById(R.id.tvsCoins);
		// readCoins must fill the coins field before the label is built from it.
		readCoins();
		tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
				+ coins);

		shopBoni = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		shopBoni.setContentView(R.layout.shop_boni);
		shopBoni.hide();
		shopBoni.setOnDismissListener(this);

		bBuyLive = (Button) shopBoni.findViewById(R.id.bBuyLive);
		bBuyLive.setOnClickListener(this);

		bBuyTime = (Button) shopBoni.findViewById(R.id.bBuyTime);
		bBuyTime.setOnClickListener(this);

		bBuyLiveInfo = (Button) shopBoni.findViewById(R.id.bBuyLiveInfo);
		bBuyLiveInfo.setOnClickListener(this);

		bBuyTimeInfo = (Button) shopBoni.findViewById(R.id.bBuyTimeInfo);
		bBuyTimeInfo.setOnClickListener(this);

		bBuyMoreItems = (Button) shopBoni.findViewById(R.id.bBuyMoreItems);
		bBuyMoreItems.setOnClickListener(this);

		bBuyMoreItemsInfo = (Button) shopBoni
				.findViewById(R.id.bBuyMoreItemsInfo);
		bBuyMoreItemsInfo.setOnClickListener(this);

		bsbMenu = (Button) shopBoni.findViewById(R.id.bsbMenu);
		bsbMenu.setOnClickListener(this);

		tvsbCoins = (TextView) shopBoni.findViewById(R.id.tvsbCoins);
		readCoins();
		tvsbCoins.setText(context.getString(R.string.shop_Muenzen) + " "
				+ coins);

		// This id also appears in the itemsinfo layout. Looking it up through shopBoni gives the
		// view in the boni dialog, which is a separate view from tvItemInfo.
		tvsbInfo = (TextView) shopBoni.findViewById(R.id.tvItemInfo);
		// A scrolling movement method lets the TextView scroll long explanation text.
		tvsbInfo.setMovementMethod(new ScrollingMovementMethod());

		shopGrafik = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		shopGrafik.setContentView(R.layout.shop_grafik);
		shopGrafik.hide();
		shopGrafik.setOnDismissListener(this);

		bsgFiguren = (Button) shopGrafik.findViewById(R.id.bsgFiguren);
		bsgFiguren.setOnClickListener(this);
		bsgFiguren.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsgFiguren
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsgFiguren.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bsgHintergruende = (Button) shopGrafik
				.findViewById(R.id.bsgHintergruende);
		bsgHintergruende.setOnClickListener(this);
		bsgHintergruende.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsgHintergruende
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsgHintergruende
							.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		shopHintergrund = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		shopHintergrund.setContentView(R.layout.shop_hintergrund);
		shopHintergrund.hide();
		shopHintergrund.setOnDismissListener(this);

		bsgHintergrund0 = (Button) shopHintergrund
				.findViewById(R.id.bsgHintergrund0);
		bsgHintergrund0.setOnClickListener(this);
		// The background choice buttons show their _bought drawable while pressed and go back to
		// the plain preview when released.
		bsgHintergrund0.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsgHintergrund0
							.setBackgroundResource(R.drawable.bg0_bought);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsgHintergrund0.setBackgroundResource(R.drawable.bg0);
				}
				return false;
			}
		});
		bsgHintergrund1 = (Button) shopHintergrund
				.findViewById(R.id.bsgHintergrund1);
		bsgHintergrund1.setOnClickListener(this);
		bsgHintergrund1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsgHintergrund1
							.setBackgroundResource(R.drawable.bg1_bought);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsgHintergrund1.setBackgroundResource(R.drawable.bg1);
				}
				return false;
			}
		});

		// The bought-or-price label is set first, and the switch below then replaces the selected
		// skin's label with "selected", so the selection wins.
		if (readBackground1Bought()) {
			bsgHintergrund1.setText(getBaseContext().getString(
					R.string.gekauft));
		} else {
			bsgHintergrund1.setText(getBaseContext().getString(
					R.string.hintergrundPreis));
		}

		switch (readBackgroundSkin()) {
		case 0:
			bsgHintergrund0.setText(getBaseContext().getString(
					R.string.selected));
			break;

		case 1:
			bsgHintergrund1.setText(getBaseContext().getString(
					R.string.selected));
			break;
		}

		baldVerfuegbar = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		baldVerfuegbar.setContentView(R.layout.bald_verfuegbar);
		baldVerfuegbar.hide();
		baldVerfuegbar.setOnDismissListener(this);

		bbvMenu = (Button) baldVerfuegbar.findViewById(R.id.bbvMenu);
		bbvMenu.setOnClickListener(this);
		bbvMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bbvMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bbvMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		itemsInfos = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		itemsInfos.setContentView(R.layout.itemsinfo);
		itemsInfos.hide();
		itemsInfos.setOnDismissListener(this);

		bItemsinfoLiveclock = (ImageButton) itemsInfos
				.findViewById(R.id.bItemsinfoLiveclock);
		bItemsinfoLiveclock.setOnClickListener(this);
		bItemsinfoBomb = (ImageButton) itemsInfos
				.findViewById(R.id.bItemsinfoBomb);

		bItemsinfoBomb.setOnClickListener(this);
		bItemsinfoCoin = (ImageButton) itemsInfos
				.findViewById(R.id.bItemsinfoCoin);

		bItemsinfoCoin.setOnClickListener(this);
		bItemsinfoCherry = (ImageButton) itemsInfos
				.findViewById(R.id.bItemsinfoCherry);
		bItemsinfoCherry.setOnClickListener(this);

		tvItemInfo = (TextView) itemsInfos.findViewById(R.id.tvItemInfo);
		tvItemInfo.setMovementMethod(new ScrollingMovementMethod());

		settings = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settings.setContentView(R.layout.settings);
		settings.hide();
		settings.setOnDismissListener(this);

		bSchwierigkeit = (Button) settings.findViewById(R.id.bSchwierigkeit);
		bSchwierigkeit.setOnClickListener(this);
		bSchwierigkeit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bSchwierigkeit
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bSchwierigkeit.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bsMenu = (Button) settings.findViewById(R.id.bsMenu);
		bsMenu.setOnClickListener(this);
		bsMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bhowToPlay = (Button) settings.findViewById(R.id.bhowToPlay);
		bhowToPlay.setOnClickListener(this);
		bhowToPlay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bhowToPlay
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bhowToPlay.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bUnterstuetzung = (Button) settings
				.findViewById(R.id.bUnterstuetzung);
		bUnterstuetzung.setOnClickListener(this);

		bUnterstuetzung.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bUnterstuetzung
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bUnterstuetzung
							.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bTon = (Button) settings.findViewById(R.id.bTon);
		bTon.setOnClickListener(this);
		bTon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bTon.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bTon.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bGrafik = (Button) settings.findViewById(R.id.bGrafik);
		bGrafik.setOnClickListener(this);

		bGrafik.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bGrafik.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bGrafik.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		settings_ton = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settings_ton.setContentView(R.layout.settings_ton);
		settings_ton.hide();
		settings_ton.setOnDismissListener(this);

		vibrationToggle2 = (ToggleButton) settings_ton
				.findViewById(R.id.tbVibration2);
		vibrationToggle2.setOnClickListener(this);
		soundToggle2 = (ToggleButton) settings_ton.findViewById(R.id.tbSound2);
		soundToggle2.setOnClickListener(this);

		bstMenu = (Button) settings_ton.findViewById(R.id.bstMenu);
		bstMenu.setOnClickListener(this);
		bstMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bstMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bstMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		settings_difficulty = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settings_difficulty.setContentView(R.layout.settings_difficulty);
		settings_difficulty.hide();
		settings_difficulty.setOnDismissListener(this);

		bsdMenu = (Button) settings_difficulty.findViewById(R.id.bsdMenu);
		bsdMenu.setOnClickListener(this);
		bsdMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsdMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsdMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		rbLeicht = (RadioButton) settings_difficulty
				.findViewById(R.id.rbLeicht);
		rbLeicht.setOnClickListener(this);
		rbMittel = (RadioButton) settings_difficulty
				.findViewById(R.id.rbMittel);
		rbMittel.setOnClickListener(this);
		rbSchwierig = (RadioButton) settings_difficulty
				.findViewById(R.id.rbSchwierig);
		rbSchwierig.setOnClickListener(this);

		// Must run after the three radio buttons are found, because it checks one of them.
		initializeDifficulty();

		settings_howtoplay = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settings_howtoplay.setContentView(R.layout.settings_howtoplay);
		settings_howtoplay.hide();
		settings_howtoplay.setOnDismissListener(this);

		bshMenu = (Button) settings_howtoplay.findViewById(R.id.bshMenu);
		bshMenu.setOnClickListener(this);
		bshMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bshMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bshMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		tvAnleitung = (TextView) settings_howtoplay
				.findViewById(R.id.tvAnleitung);
		tvAnleitung.setMovementMethod(new ScrollingMovementMethod());

		cbShowStart = (CheckBox) settings_howtoplay
				.findViewById(R.id.cbShowStart);
		cbShowStart.setOnClickListener(this);
		// Checks cbShowStart to match the stored START flag, which is false when never set.
		initializeShowStart();

		settings_unterstuetzen = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settings_unterstuetzen.setContentView(R.layout.settings_unterstuetzen);
		settings_unterstuetzen.hide();
		settings_unterstuetzen.setOnDismissListener(this);

		bsuMenu = (Button) settings_unterstuetzen.findViewById(R.id.bsuMenu);
		bsuMenu.setOnClickListener(this);
		bsuMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsuMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsuMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		register = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		register.setContentView(R.layout.register);
		register.hide();
		register.setOnDismissListener(this);

		registerName = (EditText) register.findViewById(R.id.etRegisterName);

		brMenu = (Button) register.findViewById(R.id.brMenu);
		brMenu.setOnClickListener(this);
		brMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					brMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					brMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		bRegistrieren = (Button) register.findViewById(R.id.bRegistrieren);
		bRegistrieren.setOnClickListener(this);
		bRegistrieren.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bRegistrieren
							.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bRegistrieren.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		grafik = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		grafik.setContentView(R.layout.settings_grafik);
		grafik.hide();
		grafik.setOnDismissListener(this);

		bsgMenu = (Button) grafik.findViewById(R.id.bsgMenu);
		bsgMenu.setOnClickListener(this);
		bsgMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsgMenu.setBackgroundResource(R.drawable.button_menu_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bsgMenu.setBackgroundResource(R.drawable.button_menu);
				}
				return false;
			}
		});

		cbBackgroundImage = (CheckBox) grafik
				.findViewById(R.id.cbBackgroundImage);
		cbBackgroundImage.setOnClickListener(this);
		// Sets cbBackgroundImage from the "MENU" preferences file.
		initializeBackgroundImageState();

		setShopButton(context);

		layout = (RelativeLayout) findViewById(R.id.rlMenu);

		// Applies the stored skin to the main background. readBackgroundSkin only returns 0 or 1,
		// so one of the two cases always matches.
		switch (readBackgroundSkin()) {
		case 0:
			layout.setBackgroundResource(R.drawable.bg0);
			break;

		case 1:
			layout.setBackgroundResource(R.drawable.bg1);
			break;
		}

	}

	/**
	 * A stored difficulty of 0, which means never chosen, or any value outside 1 to 3 checks
	 * rbLeicht without writing anything. Each comparison reads preferences again.
	 */
	public void initializeDifficulty() {
		if (readDifficulty() == 1) {
			rbLeicht.setChecked(true);
		} else if (readDifficulty() == 2) {
			rbMittel.setChecked(true);
		} else if (readDifficulty() == 3) {
			rbSchwierig.setChecked(true);
		} else {
			rbLeicht.setChecked(true);
		}
	}

	public void initializeBackgroundImageState() {

		if (!readBackgroundImageState()) {
			cbBackgroundImage.setChecked(false);
		} else {
			cbBackgroundImage.setChecked(true);
		}
	}

	public void initializeShowStart() {

		if (readShowStart()) {
			cbShowStart.setChecked(true);
		} else {
			cbShowStart.setChecked(false);
		}

	}

	/**
	 * Kept in its own "MENU" preferences file, apart from the "GAME" values. It is false until the
	 * checkbox is first saved.
	 */
	public boolean readBackgroundImageState() {
		SharedPreferences pref = getSharedPreferences("MENU", MODE_PRIVATE);
		boolean backgroundState = pref.getBoolean("BackgroundImageState", false);
		return backgroundState;
	}

	public void writeBackgroundImageState(boolean backgroundImageState) {
		SharedPreferences pref = getSharedPreferences("MENU", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("BackgroundImageState", backgroundImageState);
		editor.commit();
	}

	/**
	 * RegistryState defaults to false, so a fresh install shows the registration dialog when the
	 * leaderboard button is clicked.
	 */
	public boolean readRegistryState() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		boolean registryState = pref.getBoolean("RegistryState", false);
		return registryState;
	}

	public void writeRegistryState() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("RegistryState", true);
		editor.commit();
	}

	/**
	 * Writes only the Name key. RegistryState is stored by the separate writeRegistryState.
	 */
	public void writeName(String name) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Name", name);
		editor.commit();
	}

	public int readArcadeHighscore() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		int highscoreA = pref.getInt("ARCADEHIGHSCORE", 0);
		return highscoreA;
	}

	public int readEndlessHighscore() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		int highscoreE = pref.getInt("ENDLESSHIGHSCORE", 0);
		return highscoreE;
	}

	/**
	 * Returns 0 when no difficulty has been saved yet. initializeDifficulty treats 0 the same as
	 * easy.
	 */
	public int readDifficulty() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		int difficulty = pref.getInt("DIFFICULTY", 0);
		return difficulty;
	}

	public void writeDifficulty(int difficulty) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("DIFFICULTY", difficulty);
		editor.commit();
	}

	public void writeEndless(boolean endless) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ENDLESS", endless);
		editor.commit();
	}

	public void writeShowStart(boolean showStart) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("START", showStart);
		editor.commit();
	}

	private boolean readShowStart() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		boolean showStart = pref.getBoolean("START", false);
		return showStart;
	}

	/**
	 * commit writes synchronously, so the next read sees the new balance right away.
	 */
	public void writeCoins(int coins) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("COINS", coins);
		editor.commit();
	}

	/**
	 * Stores the result in the coins field as well as returning it. The purchase code and the
	 * labels use the field.
	 */
	private int readCoins() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		coins = pref.getInt("COINS", 0);
		String testCoin = String.valueOf(coins);
		if (!testCoin.contains("1") && !testCoin.contains("2")
				&& !testCoin.contains("3") && !testCoin.contains("4")
				&& !testCoin.contains("5") && !testCoin.contains("6")
				&& !testCoin.contains("7") && !testCoin.contains("8")
				&& !testCoin.contains("9") && !testCoin.contains("0")) {
			coins = 0;
		}
		return coins;
	}

	public void writeLives(int lives) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("LIVES", lives);
		editor.commit();
	}

	private int readLives() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		lives = pref.getInt("LIVES", 0);
		String testLives = String.valueOf(lives);
		if (!testLives.contains("1") && !testLives.contains("2")
				&& !testLives.contains("3") && !testLives.contains("4")
				&& !testLives.contains("5") && !testLives.contains("6")
				&& !testLives.contains("7") && !testLives.contains("8")
				&& !testLives.contains("9") && !testLives.contains("0")) {
			lives = 0;
		}
		return lives;
	}

	public void writeTime(int time) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("TIME", time);
		editor.commit();
	}

	private int readTime() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		time = pref.getInt("TIME", 0);
		String testTime = String.valueOf(time);
		if (!testTime.contains("1") && !testTime.contains("2")
				&& !testTime.contains("3") && !testTime.contains("4")
				&& !testTime.contains("5") && !testTime.contains("6")
				&& !testTime.contains("7") && !testTime.contains("8")
				&& !testTime.contains("9") && !testTime.contains("0")) {
			time = 0;
		}
		return time;
	}

	/**
	 * Buys the next extra-life level. The prices by current level are 0 to 1000, 1 to 3000, 2 to
	 * 7000, 3 to 15000 and 4 to 30000, and at level 5 or above nothing happens. Only one level can
	 * be bought per call, because writeLives does not update the lives field, so the later checks
	 * still see the old level.
	 */
	public void buyLives(Context context) {

		readLives();
		readCoins();
		if (lives == 0) {
			// "> 999" means at least the 1000 price, so the balance cannot go below zero. For
			// example, 1200 coins at level 0 leaves 200 coins and level 1.
			if (coins > 999) {
				coins = coins - 1000;
				writeCoins(coins);
				writeLives(lives + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen)
						+ " " + Integer.toString(coins));
				// The button then shows the next level's price key. This matches what
				// setShopButton shows for level 1, so the label stays right after a restart.
				bBuyLive.setText(context
						.getString(R.string.shop_boni_bKosten2));
			} else {
				// On a failed purchase only the message changes. Coins, level and button label
				// stay as they were.
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}

		if (lives == 1) {
			// Level 1 needs at least 3000. With 3500 coins, 500 remain and level 2 is stored.
			if (coins > 2999) {
				coins = coins - 3000;
				writeCoins(coins);
				writeLives(lives + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen)
						+ " " + Integer.toString(coins));
				bBuyLive.setText(context
						.getString(R.string.shop_boni_bKosten3));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (lives == 2) {
			if (coins > 6999) {
				coins = coins - 7000;
				writeCoins(coins);
				writeLives(lives + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen)
						+ " " + Integer.toString(coins));
				bBuyLive.setText(context
						.getString(R.string.shop_boni_bKosten4));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (lives == 3) {
			if (coins > 14999) {
				coins = coins - 15000;
				writeCoins(coins);
				writeLives(lives + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen)
						+ " " + Integer.toString(coins));
				bBuyLive.setText(context
						.getString(R.string.shop_boni_bKosten5));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		// Level 4 is the last one you can buy. After it the button shows bKostenA, the same key
		// setShopButton uses for level 5.
		if (lives == 4) {
			if (coins > 29999) {
				coins = coins - 30000;
				writeCoins(coins);
				writeLives(lives + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen)
						+ " " + Integer.toString(coins));
				bBuyLive.setText(context
						.getString(R.string.shop_boni_bKostenA));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
	}

	/**
	 * Works like buyLives on the TIME counter, with the same five prices and the same limit of one
	 * level per call.
	 */
	public void buyTime(Context context) {

		readTime();
		readCoins();
		if (time == 0) {
			if (coins > 999) {
				coins = coins - 1000;
				writeCoins(coins);
				writeTime(time + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				// Shows the next level's price key, as setShopButton does for time level 1.
				bBuyTime.setText(context.getString(R.string.shop_boni_bKosten2));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}

		if (time == 1) {
			if (coins > 2999) {
				coins = coins - 3000;
				writeCoins(coins);
				writeTime(time + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyTime.setText(context.getString(R.string.shop_boni_bKosten3));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (time == 2) {
			if (coins > 6999) {
				coins = coins - 7000;
				writeCoins(coins);
				writeTime(time + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyTime.setText(context.getString(R.string.shop_boni_bKosten4));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (time == 3) {
			if (coins > 14999) {
				coins = coins - 15000;
				writeCoins(coins);
				writeTime(time + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyTime.setText(context.getString(R.string.shop_boni_bKosten5));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (time == 4) {
			if (coins > 29999) {
				coins = coins - 30000;
				writeCoins(coins);
				writeTime(time + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyTime.setText(context.getString(R.string.shop_boni_bKostenA));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
	}

	/**
	 * Works like buyLives on the MOREITEMS counter, with the same prices and level limit.
	 */
	public void buyMoreItems(Context context) {

		readMoreItems();
		readCoins();
		if (moreItems == 0) {
			if (coins > 999) {
				coins = coins - 1000;
				writeCoins(coins);
				writeMoreItems(moreItems + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyMoreItems.setText(context
						.getString(R.string.shop_boni_bKosten2));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}

		if (moreItems == 1) {
			if (coins > 2999) {
				coins = coins - 3000;
				writeCoins(coins);
				writeMoreItems(moreItems + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyMoreItems.setText(context
						.getString(R.string.shop_boni_bKosten3));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (moreItems == 2) {
			if (coins > 6999) {
				coins = coins - 7000;
				writeCoins(coins);
				writeMoreItems(moreItems + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyMoreItems.setText(context
						.getString(R.string.shop_boni_bKosten4));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (moreItems == 3) {
			if (coins > 14999) {
				coins = coins - 15000;
				writeCoins(coins);
				writeMoreItems(moreItems + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyMoreItems.setText(context
						.getString(R.string.shop_boni_bKosten5));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
		if (moreItems == 4) {
			if (coins > 29999) {
				coins = coins - 30000;
				writeCoins(coins);
				writeMoreItems(moreItems + 1);
				tvsCoins.setText(context.getString(R.string.shop_Muenzen) + " "
						+ Integer.toString(coins));
				bBuyMoreItems.setText(context
						.getString(R.string.shop_boni_bKostenA));
			} else {
				tvsbInfo.setText(context
						.getString(R.string.shop_nichtGenugGeld));
			}
		}
	}

	public void writeMoreItems(int moreItems) {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("MOREITEMS", moreItems);
		editor.commit();
	}

	private int readMoreItems() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		moreItems = pref.getInt("MOREITEMS", 0);
		String testMoreItems = String.valueOf(moreItems);
		if (!testMoreItems.contains("1") && !testMoreItems.contains("2")
				&& !testMoreItems.contains("3") && !testMoreItems.contains("4")
				&& !testMoreItems.contains("5") && !testMoreItems.contains("6")
				&& !testMoreItems.contains("7") && !testMoreItems.contains("8")
				&& !testMoreItems.contains("9") && !testMoreItems.contains("0")) {
			moreItems = 0;
		}
		return moreItems;
	}

	/**
	 * Saves the sound toggle's current checked state under soundToggleState in "GAME".
	 */
	public void saveSoundToggleState() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("soundToggleState", soundToggle2.isChecked());
		editor.commit();
	}

	public void saveVibrationToggleState() {
		SharedPreferences pref = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("vibrationToggleState", vibrationToggle2.isChecked());
		editor.commit();
	}

	/**
	 * The skin index has its own preferences file, named the same as its key.
	 */
	public void writeBackgroundSkin(int currentBackground) {
		SharedPreferences pref = getSharedPreferences("BackgroundSkin",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("BackgroundSkin", currentBackground);
		editor.commit();
	}

	/**
	 * Any stored value other than 0 or 1 reads as 0. For example, a stored 7 gives skin 0, so the
	 * two-case switches in initialize always match one case.
	 */
	private int readBackgroundSkin() {
		SharedPreferences pref = getSharedPreferences("BackgroundSkin",
				MODE_PRIVATE);
		int currentBackground;
		if (pref.getInt("BackgroundSkin", 0) == 0
				|| pref.getInt("BackgroundSkin", 0) == 1) {
			currentBackground = pref.getInt("BackgroundSkin", 0);
		} else {
			currentBackground = 0;
		}

		return currentBackground;
	}

	/**
	 * The bought flag for background 1 has its own preferences file, and it reads as false until
	 * the first purchase.
	 */
	public void writeBackground1Bought(boolean bg1) {
		SharedPreferences pref = getSharedPreferences("Background1Bought",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("Background1Bought", bg1);
		editor.commit();
	}

	private boolean readBackground1Bought() {
		SharedPreferences pref = getSharedPreferences("Background1Bought",
				MODE_PRIVATE);
		boolean bg1Bought = pref.getBoolean("Background1Bought", false);
		return bg1Bought;
	}

	/**
	 * Runs when any dialog is dismissed, including the dismissals in onDestroy, and does nothing.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * The dialogs are only hidden when they close, so their windows are removed here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lists each dialog that initialize creates. A new dialog field has to be added here for
		// its window to be removed along with the activity.
		for (Dialog dialog : new Dialog[] { settings, shopMenu, baldVerfuegbar,
				itemsInfos, settings_ton, register, settings_unterstuetzen,
				settings_howtoplay, settings_difficulty, grafik, shopGrafik,
				shopHintergrund, shopBoni }) {
			dialog.dismiss();
		}
	}

	/**
	 * The three info methods share tvsbInfo with the not-enough-money message, so each click
	 * replaces whatever was shown before.
	 */
	public void setBuyTimeInfo(Context context) {

		tvsbInfo.setText(context.getString(R.string.shop_boni_Zeit_Erklaerung));
	}

	public void setBuyLiveInfo(Context context) {

		tvsbInfo.setText(context
				.getString(R.string.shop_boni_Leben_Erklaerung));
	}

	public void setBuyMoreItemsInfo(Context context) {

		tvsbInfo.setText(context.getString(R.string.shop_boni_Item_Erklaerung));
	}

	/**
	 * Labels the three upgrade buttons from the stored levels. Level n shows price key
	 * bKosten(n+1), so level 0 shows bKosten1 and level 2 shows bKosten3, and level 5 shows
	 * bKostenA. A level above 5 leaves the layout's own text. It must run after the shopBoni
	 * buttons are found.
	 */
	public void setShopButton(Context context) {

		// The three read calls refresh the cached fields that the checks below compare.
		readMoreItems();
		readTime();
		readLives();

		if (time == 0) {
			bBuyTime.setText(context.getString(R.string.shop_boni_bKosten1));
		}
		if (time == 1) {
			bBuyTime.setText(context.getString(R.string.shop_boni_bKosten2));
		}
		if (time == 2) {
			bBuyTime.setText(context.getString(R.string.shop_boni_bKosten3));
		}
		if (time == 3) {
			bBuyTime.setText(context.getString(R.string.shop_boni_bKosten4));
		}
		if (time == 4) {
			bBuyTime.setText(context.getString(R.string.shop_boni_bKosten5));
		}
		if (time == 5) {
			bBuyTime.setText(context.getString(R.string.shop_boni_bKostenA));
		}

		if (lives == 0) {
			bBuyLive.setText(context.getString(R.string.shop_boni_bKosten1));
		}
		if (lives == 1) {
			bBuyLive.setText(context.getString(R.string.shop_boni_bKosten2));
		}
		if (lives == 2) {
			bBuyLive.setText(context.getString(R.string.shop_boni_bKosten3));
		}
		if (lives == 3) {
			bBuyLive.setText(context.getString(R.string.shop_boni_bKosten4));
		}
		if (lives == 4) {
			bBuyLive.setText(context.getString(R.string.shop_boni_bKosten5));
		}
		if (lives == 5) {
			bBuyLive.setText(context.getString(R.string.shop_boni_bKostenA));
		}

		if (moreItems == 0) {
			bBuyMoreItems.setText(context
					.getString(R.string.shop_boni_bKosten1));
		}
		if (moreItems == 1) {
			bBuyMoreItems.setText(context
					.getString(R.string.shop_boni_bKosten2));
		}
		if (moreItems == 2) {
			bBuyMoreItems.setText(context
					.getString(R.string.shop_boni_bKosten3));
		}
		if (moreItems == 3) {
			bBuyMoreItems.setText(context
					.getString(R.string.shop_boni_bKosten4));
		}
		if (moreItems == 4) {
			bBuyMoreItems.setText(context
					.getString(R.string.shop_boni_bKosten5));
		}
		if (moreItems == 5) {
			bBuyMoreItems.setText(context
					.getString(R.string.shop_boni_bKostenA));
		}
	}

	/**
	 * Stores the display density from the resources in the density field and returns it.
	 */
	public float getDensity() {
		density = getResources().getDisplayMetrics().density;
		return density;
	}
}
