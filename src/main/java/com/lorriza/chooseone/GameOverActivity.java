/*
 * Ends a game round: it reads the round's score from the launching intent, turns the pending
 * NEWCOINS count plus a score bonus into coins, adds them to COINS, and shows the high score for
 * the current mode. All state lives in the private "GAME" preferences file. The replay and exit
 * buttons start the game or the menu and finish this screen.
 */
package com.lorriza.chooseone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GameOverActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Set by readEndless; chooses which high-score key readHighscore returns.
	 */
	private boolean endless;
	private int coins;
	/**
	 * Pending coins times ten plus the score bonus, as credited and displayed.
	 */
	private int newcoins;
	private boolean credited;
	private Button bReplay, bExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameoverscreen);

		this.bReplay = (Button) findViewById(R.id.bReplay);
		this.bExit = (Button) findViewById(R.id.bExit);
		
		this.bReplay.setOnClickListener(this);
		this.bExit.setOnClickListener(this);
		
		// A screen made anew, after a rotation say, shows the same coins without crediting them
		// again.
		this.credited = savedInstanceState != null;
		this.initialize(this.getBaseContext());
	}

	
	@Override
	public void onClick(View v) {
		// Each button finishes this screen after starting the next one, so Back does not return
		// here.
		switch (v.getId()) {
		case R.id.bReplay: {
			Intent newGameScreen = new Intent(this.getApplicationContext(),
					GameActivity.class);
			this.startActivity(newGameScreen);
			this.finish();
		}
			break;
		case R.id.bExit: {
			Intent MenuIntent = new Intent(getApplicationContext(),
					MenuActivity.class);
			startActivity(MenuIntent);
			finish();
		}
			break;	
		
		default:
			break;
		}		
	}

	/**
	 * Needs an int extra "score" in the intent; readNewCoins and readCoins must both run before
	 * newcoins is scaled and added to coins.
	 */
	public void initialize(Context context) {
		Bundle extras = getIntent().getExtras();

		int score = extras.getInt("score");

		final TextView tvHighScore = (TextView) findViewById(R.id.tvScore);

		this.readNewCoins();
		this.readCoins();
		// Each stored NEWCOINS unit is worth ten coins.
		this.newcoins = this.newcoins * 10;

		// The thresholds stack: with NEWCOINS 3 and score 350, newcoins is 30 + 10 + 20 = 60; a
		// score of 900 or more adds 150 in all.
		if (score > 99) {
			this.newcoins += 10;
			if (score > 299) {
				this.newcoins += 20;
				if (score > 899) {
					this.newcoins += 120;
				}
			}
		}

		// Coins are saved with the score bonus, the same count that the screen shows, and only
		// once.
		if (!this.credited) {
			this.coins += this.newcoins;
			this.writeCoins(this.coins);
		}

		// The line about new coins appears only when some were earned.
		if (this.newcoins > 0) {
			tvHighScore.setText(context.getString(R.string.gameover_Highscore)
					+ " " + Integer.toString(this.readHighscore()) + "\n"
					+ context.getString(R.string.gameover_Score) + " " + score
					+ "\n"
					+ context.getString(R.string.gameover_NeueMuenzen_1) + " "
					+ this.newcoins + " "
					+ context.getString(R.string.gameover_NeueMuenzen_2));
		} else {
			tvHighScore.setText(context.getString(R.string.gameover_Highscore)
					+ " " + Integer.toString(this.readHighscore()) + "\n"
					+ context.getString(R.string.gameover_Score) + " " + score);

		}

	}


	/**
	 * Reads ENDLESS first, so the mode is current even if readEndless was never called before.
	 */
	public int readHighscore() {
		this.readEndless();
		SharedPreferences pref = this.getSharedPreferences("GAME",
				MODE_PRIVATE);
		if (this.endless) {
			return pref.getInt("ENDLESSHIGHSCORE", 0);
		} else {
			return pref.getInt("ARCADEHIGHSCORE", 0);
		}
	}

	public boolean readEndless() {
		SharedPreferences pref = this.getSharedPreferences("GAME",
				MODE_PRIVATE);

		this.endless = pref.getBoolean("ENDLESS", false);

		return this.endless;
	}
	
	public void writeCoins(int coins) {
		SharedPreferences pref = this.getSharedPreferences("GAME",
				MODE_PRIVATE);

		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("COINS", coins);
		// commit writes synchronously, so COINS is saved before the screen can move on.
		edit.commit();
	}
	
	private int readCoins() {
		SharedPreferences pref = this.getSharedPreferences("GAME",
				MODE_PRIVATE);

		this.coins = pref.getInt("COINS", 0);

		String testCoin = String.valueOf(this.coins);

		if (!(testCoin.contains("1") || testCoin.contains("2")
				|| testCoin.contains("3") || testCoin.contains("4")
				|| testCoin.contains("5") || testCoin.contains("6")
				|| testCoin.contains("7") || testCoin.contains("8")
				|| testCoin.contains("9") || testCoin.contains("0"))) {
			this.coins = 0;
		}

		return this.coins;
	}
	
	private int readNewCoins() {
		SharedPreferences pref = this.getSharedPreferences("GAME",
				MODE_PRIVATE);

		this.newcoins = pref.getInt("NEWCOINS", 0);

		String testCoin = String.valueOf(this.newcoins);

		if (!(testCoin.contains("1") || testCoin.contains("2")
				|| testCoin.contains("3") || testCoin.contains("4")
				|| testCoin.contains("5") || testCoin.contains("6")
				|| testCoin.contains("7") || testCoin.contains("8")
				|| testCoin.contains("9") || testCoin.contains("0"))) {
			this.newcoins = 0;
		}

		return this.newcoins;
	}
}
