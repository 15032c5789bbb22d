package com.lorriza.chooseone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;

/**
 * Hosts the GameView and gives it the preferences, sounds, vibration and game-over screen it
 * calls for.
 */
public class GameActivity extends Activity {

	private GameView theGameView;
	SoundPool soundPool;
	private int soundPoint, soundMinusPoint, soundItem, soundBomb;
	// When the game was left, or 0 while it has not been left yet.
	private long pauseStart = 0;
	private boolean gameOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// At most four sounds play at once; a fifth play stops one of those already playing.
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		this.soundPoint = this.soundPool.load(this, R.raw.point, 1);
		this.soundMinusPoint = this.soundPool.load(this, R.raw.minuspoint, 1);
		this.soundItem = this.soundPool.load(this, R.raw.item, 1);
		this.soundBomb = this.soundPool.load(this, R.raw.bomb, 1);

		this.theGameView = new GameView(this);
		this.setContentView(this.theGameView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Taken before the loop is paused, so onResume can add the whole time away to pauseTime.
		this.pauseStart = System.currentTimeMillis();
		this.theGameView.pauseThread();
	}

	/**
	 * The first start is left to the surface callback. After a pause the loop is made anew, and
	 * the time away is added to pauseTime, so that it is not counted against the player.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// pauseStart stays 0 until the first onPause, so the onResume that follows onCreate does
		// nothing here.
		if (this.pauseStart > 0) {
			this.theGameView.pauseTime += System.currentTimeMillis() - this.pauseStart;
			this.theGameView.resumeThread();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released after super, so no sound can be played once the activity is gone.
		this.soundPool.release();
	}

	/**
	 * GameView calls this on every frame once the time is up, and more than once in one tap in
	 * endless mode, so only the first call saves the highscore and opens the game-over screen.
	 */
	public void onGameOver() {
		if (this.gameOver) {
			return;
		}
		// The flag is set before anything else, so every later call returns at the check above.
		this.gameOver = true;
		this.theGameView.pauseThread();

		int score = this.theGameView.getScore();
		// Written before the game-over screen starts, so the stored highscore is up to date when
		// it opens.
		this.writeHighscore(score);

		Intent gameOverScreen = new Intent(this.getApplicationContext(),
				GameOverActivity.class);
		gameOverScreen.putExtra("score", score);
		this.startActivity(gameOverScreen);
		// Finished so that Back from the game-over screen does not return to the ended game.
		this.finish();
	}

	/**
	 * Keeps the stored highscore of the mode played unless the score beats it.
	 */
	public void writeHighscore(int score) {
		String key = this.theGameView.endless ? "ENDLESSHIGHSCORE" : "ARCADEHIGHSCORE";
		SharedPreferences pref = this.getSharedPreferences("GAME", MODE_PRIVATE);
		// A missing key reads 0, so only a score of 1 or more is ever stored.
		if (score > pref.getInt(key, 0)) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, score);
			editor.commit();
		}
	}

	/**
	 * Whether the background image is drawn. A missing key reads as false, as in MenuActivity.
	 */
	public boolean getBackgroundImageState() {
		SharedPreferences pref = this.getSharedPreferences("MENU", MODE_PRIVATE);
		return pref.getBoolean("BackgroundImageState", false);
	}

	/**
	 * The coins picked up in this game; GameOverActivity credits them.
	 */
	public void writeNewCoins(int newCoins) {
		SharedPreferences pref = this.getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Replaces the stored count rather than adding to it, so each call must pass the game's
		// full total.
		editor.putInt("NEWCOINS", newCoins);
		editor.commit();
	}

	public boolean getSoundToggleState() {
		SharedPreferences pref = this.getSharedPreferences("GAME", MODE_PRIVATE);
		// A missing key reads as false, so sound stays off until the flag is written; on a first
		// start the splash writes true.
		return pref.getBoolean("soundToggleState", false);
	}

	public boolean getVibrationToggleState() {
		SharedPreferences pref = this.getSharedPreferences("GAME", MODE_PRIVATE);
		return pref.getBoolean("vibrationToggleState", false);
	}

	public void playPoint() {
		// Full volume on both channels, priority 0, no loop, normal rate.
		this.soundPool.play(this.soundPoint, 1, 1, 0, 0, 1);
	}

	public void playMinusPoint() {
		this.soundPool.play(this.soundMinusPoint, 1, 1, 0, 0, 1);
	}

	public void playItem() {
		this.soundPool.play(this.soundItem, 1, 1, 0, 0, 1);
	}

	public void playBomb() {
		this.soundPool.play(this.soundBomb, 1, 1, 0, 0, 1);
	}

	public void vibrator(int milliseconds) {
		Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
