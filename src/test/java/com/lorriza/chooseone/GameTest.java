/*
 * Drives whole games of GameActivity as the menu starts them and checks score, clock, lives,
 * items, sounds, vibration and the game-over screen. Each test calls play, which clicks a menu
 * play button and builds the game from the intent the menu sent. From then on the test draws each
 * frame itself, finds sprites by scanning that frame, and taps them with touch events. Time moves
 * only through pass, which also keeps elapsed so that assertTimeUpAt can aim at a moment counted
 * from the first frame. Putting a FixedRandom into view.rnd fixes which item or sprite colour
 * comes next.
 */
package com.lorriza.chooseone;

import static com.lorriza.chooseone.SplashActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Games started from the menu's play buttons. The host has no surface, so the test
 * draws the frames through GameView.onGVDraw, finds sprites by their colours in the frame and
 * moves time with Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	// The placeholder art: the sprites in the colours of GameView.setColors, their darker
	// bursts, and the items.
	private static final int[] SPRITES = { Color.rgb(36, 72, 204), Color.rgb(236, 27, 36),
			Color.rgb(34, 177, 76), Color.rgb(255, 242, 0) };
	/**
	 * One burst colour for each sprite colour, in the same order; the burst check counts how many
	 * of these are on the frame.
	 */
	private static final int[] BURSTS = { Color.rgb(22, 43, 122), Color.rgb(142, 16, 22),
			Color.rgb(20, 106, 46), Color.rgb(153, 145, 0) };
	/**
	 * tap looks for the item colours, YELLOW is what the fixed colour roll gives, and BG1 is the
	 * pixel that shows background 1 is drawn.
	 */
	private static final int YELLOW = SPRITES[3], CLOCK = Color.rgb(200, 255, 255),
			COIN = Color.rgb(212, 175, 55), FIREWORK = Color.rgb(156, 39, 176), BOMB = Color.BLACK,
			HEART = Color.rgb(255, 105, 180), BG1 = Color.rgb(60, 20, 40);

	/**
	 * Kept so that timeAwayFromTheGameIsNotCounted can pause and resume the game.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private GameView view;
	/**
	 * One bitmap is reused for every draw. find reads whatever was drawn last, so it needs a draw
	 * before it to see the current state.
	 */
	private Bitmap frame;
	// Time since the first frame, when the game's clock starts.
	private long elapsed;

	/** Every roll gives the same number: an item roll, or the colour of a new sprite. */
	private static class FixedRandom extends Random {
		/**
		 * The number returned for every roll, capped to the bound.
		 */
		private final int roll;
		/**
		 * The last bound other than 4. Bound 4 is taken to be the colour roll, so this keeps the
		 * range of the item roll for boughtLevelsGiveTimeLivesAndMoreItems.
		 */
		private int itemChance;

		FixedRandom(int roll) {
			this.roll = roll;
		}

		@Override
		public int nextInt(int bound) {
			if (bound != 4) {
				itemChance = bound;
			}
			// The cap keeps the result in range. FixedRandom(50) gives 3 for bound 4, the fourth
			// colour, yellow, and 49 for a bound of 50.
			return Math.min(roll, bound - 1);
		}
	}

	/** Presses a play button of the menu, starts the game it asks for and draws the first frame. */
	private void play(int playButton) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(playButton).performClick();
		// The game is built from the exact intent the play button started, so it gets whatever the
		// menu put in it.
		controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		game = controller.get();
		// The content view's only child is the GameView that onCreate passed to setContentView.
		view = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// Sized to the view, so that find's border margins line up with the game's own border.
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		elapsed = 0;
		// The first draw starts the game's clock, which is why elapsed is set to 0 just before it.
		draw();
	}

	private void draw() {
		// Draws on the test thread, not through GameLoopThread.
		view.onGVDraw(new Canvas(frame));
	}

	private void pass(long ms) {
		// Advances Robolectric's clock and runs any main-looper work due by then. elapsed follows
		// the same amount.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		elapsed += ms;
	}

	/** A pixel of the colour inside the 10 px border, or null. */
	private int[] find(int color) {
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		// Starting at 11 and stopping 11 short of each edge skips the border, which is painted in
		// the target colour. The first matching pixel row by row is returned.
		for (int y = 11; y < height - 11; y++) {
			for (int x = 11; x < width - 11; x++) {
				if (pixels[y * width + x] == color) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	/** Taps a sprite of the colour, 250 ms after the last tap, as taps closer than 200 ms are dropped. */
	private void tap(int color) {
		// Called before each search, so two taps are always at least 250 ms apart.
		pass(250);
		// At most 30 tries, 30 ms apart, about 900 ms of game time, for a sprite of that colour to
		// appear.
		for (int frames = 0; frames < 30; frames++) {
			draw();
			int[] at = find(color);
			if (at != null) {
				// The touch lands in the middle of the found pixel. ACTION_DOWN alone makes the
				// tap.
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 0.5f, at[1] + 0.5f, 0));
				return;
			}
			pass(30);
		}
		fail("no sprite of colour " + Integer.toHexString(color));
	}

	/** The border's colour. */
	private int target() {
		draw();
		// Pixel (0, 0) lies in the border, whose colour names the colour to tap.
		return frame.getPixel(0, 0);
	}

	private void hit() {
		tap(target());
	}

	private void miss() {
		int target = target();
		for (int color : SPRITES) {
			// The first colour in SPRITES order that differs from the target and is on screen
			// becomes the wrong tap.
			if (color != target && find(color) != null) {
				tap(color);
				return;
			}
		}
		fail("no sprite of another colour");
	}

	private Intent gameOver() {
		// getNextStartedActivity takes the intent off the queue, so a second call returns null
		// unless another activity was started. This is how "ends once" is checked.
		return shadowOf(game).getNextStartedActivity();
	}

	/** The clock runs out at ms after the first frame, give or take 100 ms, and ends the game once. */
	private Intent assertTimeUpAt(long ms) {
		// Example: assertTimeUpAt(58500) with elapsed at 4000 passes 54400, which puts the clock
		// 100 ms before the expected end.
		pass(ms - 100 - elapsed);
		draw();
		assertNull(gameOver());
		pass(200);
		// Now 100 ms past the expected end, so this frame must start the game-over screen.
		draw();
		Intent over = gameOver();
		assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
		// One more frame after the end; onGameOver's guard must stop a second start.
		draw();
		assertNull(gameOver());
		assertTrue(game.isFinishing());
		return over;
	}

	private long vibrated() {
		// The length of the last vibration the shadow recorded, or 0 if none.
		return shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private boolean played(int sound) {
		return shadowOf(game.soundPool).wasResourcePlayed(sound);
	}

	@Test
	public void timedGameScoresCostsTimeForAWrongColourAndEndsOnce() {
		play(R.id.bPlayZeit);
		assertFalse(prefs("GAME").getBoolean("ENDLESS", true));

		// A tap during the 3-2-1 countdown scores nothing. pass(3500) then moves past the
		// countdown.
		hit();
		assertEquals(0, view.score); // the 3-2-1 countdown takes no taps
		pass(3500);
		hit();
		assertEquals(1, view.score);

		// The tapped sprite bursts, and the burst is gone after a short life.
		draw();
		int bursts = 0;
		for (int color : BURSTS) {
			bursts += find(color) == null ? 0 : 1;
		}
		// Exactly one burst appears, for the one sprite that was hit.
		assertEquals(1, bursts);
		// TempSprite lives 15 frames, so 20 draws outlast it.
		for (int frames = 0; frames < 20; frames++) {
			draw();
		}
		for (int color : BURSTS) {
			assertNull(find(color));
		}

		miss();
		assertEquals(1, view.score);
		// 63500 is the end with no bonus or penalty. The one wrong colour takes 5000 off it.
		Intent over = assertTimeUpAt(63500 - 5000);
		assertEquals(1, over.getIntExtra("score", -1));
		// writeHighscore stores the timed game under ARCADEHIGHSCORE.
		assertEquals(1, prefs("GAME").getInt("ARCADEHIGHSCORE", 0));
	}

	@Test
	public void endlessGameEndsWhenTheLivesAreGone() {
		play(R.id.bPlayLeben);
		assertTrue(prefs("GAME").getBoolean("ENDLESS", false));
		pass(3500);

		hit();
		miss();
		miss();
		// Two misses leave the game running even after 100 s, because the endless game has no time
		// limit.
		pass(100000); // no clock runs here
		draw();
		assertNull(gameOver());

		// The third miss ends the game, so a game with no bought LIVES level has three lives.
		miss();
		Intent over = gameOver();
		assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
		assertEquals(1, over.getIntExtra("score", -1));
		assertEquals(1, prefs("GAME").getInt("ENDLESSHIGHSCORE", 0));
		// A miss after the end must not start the game-over screen again.
		miss();
		assertNull(gameOver());
	}

	@Test
	public void gameOverScreenShowsAndCreditsTheCoinsThenLeadsOn() {
		// A stored highscore of 50 beats the score of 1. COINS 5 shows that the credit is added to
		// what is already there.
		prefs("GAME").edit().putInt("ARCADEHIGHSCORE", 50).putInt("COINS", 5).commit();
		play(R.id.bPlayZeit);
		pass(3500);
		// 4 makes the next hit drop a coin, as in clockAndCoinItemsInTheTimedGame.
		view.rnd = new FixedRandom(4);
		hit();
		tap(COIN);
		assertEquals(1, prefs("GAME").getInt("NEWCOINS", 0));

		Intent over = assertTimeUpAt(63500);
		assertEquals(50, prefs("GAME").getInt("ARCADEHIGHSCORE", 0)); // a higher one stays

		ActivityController<GameOverActivity> overScreen = Robolectric.buildActivity(GameOverActivity.class, over).setup();
		// Made anew, after a rotation, the screen shows the same coins and credits them once.
		for (int shown = 0; shown < 2; shown++) {
			// The one coin picked up shows as 10 credited: 5 + 10 = 15.
			assertEquals("Highscore: 50\nPunkte: 1\nDu bekommst 10 Münzen",
					((TextView) overScreen.get().findViewById(R.id.tvScore)).getText().toString());
			assertEquals(15, prefs("GAME").getInt("COINS", 0));
			// If the credit were not kept to once, the second pass would see 25.
			overScreen.recreate();
		}
		GameOverActivity screen = overScreen.get();

		screen.findViewById(R.id.bReplay).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.bExit).performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scoreBonusesStackOntoTheNewCoins() {
		// With two new coins worth 20, scores of 100, 300 and 900 add 10, 30 and 150. Score 99
		// adds nothing.
		int[][] bonuses = { { 99, 20 }, { 100, 30 }, { 300, 50 }, { 900, 170 } };
		for (int[] bonus : bonuses) {
			prefs("GAME").edit().putInt("COINS", 0).putInt("NEWCOINS", 2).commit();
			Intent over = new Intent(Intent.ACTION_MAIN).setClassName("com.lorriza.chooseone",
					GameOverActivity.class.getName()).putExtra("score", bonus[0]);
			GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
			assertEquals(bonus[1], prefs("GAME").getInt("COINS", 0));
			assertTrue(((TextView) screen.findViewById(R.id.tvScore)).getText().toString()
					.endsWith("Du bekommst " + bonus[1] + " Münzen"));
		}

		// With no new coins, the coin line is left out. The highscore reads 0 because this intent
		// never went through GameActivity, so nothing stored a score.
		prefs("GAME").edit().putInt("NEWCOINS", 0).commit();
		Intent over = new Intent().setClassName("com.lorriza.chooseone", GameOverActivity.class.getName())
				.putExtra("score", 7);
		GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
		assertEquals("Highscore: 0\nPunkte: 7", ((TextView) screen.findViewById(R.id.tvScore)).getText().toString());
	}

	@Test
	public void soundsAndVibrationFollowTheirToggles() {
		// Both toggles off: hits and misses must make no sound and no vibration.
		prefs("GAME").edit().putBoolean("soundToggleState", false).putBoolean("vibrationToggleState", false).commit();
		play(R.id.bPlayZeit);
		pass(3500);
		hit();
		miss();
		assertFalse(played(R.raw.point) || played(R.raw.minuspoint));
		assertEquals(0, vibrated());

		prefs("GAME").edit().putBoolean("soundToggleState", true).putBoolean("vibrationToggleState", true).commit();
		// A new game and a new SoundPool, so played checks only this game's sounds.
		play(R.id.bPlayZeit);
		pass(3500);
		hit();
		assertTrue(played(R.raw.point));
		assertFalse(played(R.raw.minuspoint));
		miss();
		assertTrue(played(R.raw.minuspoint));
		// A miss vibrates for 100 ms.
		assertEquals(100, vibrated());
	}

	@Test
	public void timeAwayFromTheGameIsNotCounted() throws Exception {
		play(R.id.bPlayZeit);
		pass(3500);

		// onPause records the time. The 30 s away must be added to pauseTime on resume.
		controller.pause();
		pass(30000);
		controller.resume();
		GameLoopThread loop = null;
		// The loop thread that resumeThread started is found among the live threads.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof GameLoopThread && thread.isAlive()) {
				loop = (GameLoopThread) thread;
			}
		}
		assertNotNull("no game loop after coming back", loop);

		controller.pause();
		// join waits at most 2 s for the loop to stop after pauseThread.
		loop.join(2000);
		assertFalse("the game loop runs on after leaving", loop.isAlive());
		pass(10000);
		controller.resume();

		// The end moves back by both stretches away, 30000 and 10000.
		assertTimeUpAt(63500 + 30000 + 10000);
	}

	@Test
	public void difficultyTwoGivesTwoPointsTimeAtTwentyAndCostsTenSeconds() {
		// DIFFICULTY 2 matches the middle button of the menu's difficulty dialog.
		prefs("GAME").edit().putInt("DIFFICULTY", 2).commit();
		play(R.id.bPlayZeit);
		pass(3500);
		for (int hits = 0; hits < 10; hits++) {
			hit();
		}
		// Each hit is worth two points here.
		assertEquals(20, view.score);
		miss();
		// Reaching 20 points adds 3000, and one wrong colour takes 10000.
		assertTimeUpAt(63500 + 3000 - 10000);
	}

	@Test
	public void boughtLevelsGiveTimeLivesAndMoreItems() {
		// Level 2 in each of the three bought bonuses.
		prefs("GAME").edit().putInt("TIME", 2).putInt("LIVES", 2).putInt("MOREITEMS", 2).commit();
		play(R.id.bPlayZeit);
		FixedRandom rolls = new FixedRandom(50);
		view.rnd = rolls;
		pass(3500);
		hit();
		// The item roll's bound falls by 5 for each MOREITEMS level: 100 - 2 * 5 = 90.
		assertEquals(100 - 2 * 5, rolls.itemChance);
		// TIME level 2 adds 2 * 10000 to the end.
		assertTimeUpAt(63500 + 2 * 10000);

		play(R.id.bPlayLeben);
		pass(3500);
		// LIVES level 2 gives the endless game five lives, so four misses still leave it running.
		for (int misses = 0; misses < 4; misses++) {
			miss();
		}
		assertNull(gameOver());
		miss();
		assertNotNull(gameOver());
	}

	@Test
	public void clockAndCoinItemsInTheTimedGame() {
		prefs("GAME").edit().putBoolean("soundToggleState", true).commit();
		play(R.id.bPlayZeit);
		pass(3500);

		// 0 makes the next hit drop a clock in the timed game. 4 makes it drop a coin.
		view.rnd = new FixedRandom(0);
		hit();
		tap(CLOCK);
		assertTrue(played(R.raw.item));
		view.rnd = new FixedRandom(4);
		hit();
		tap(COIN);
		assertEquals(1, prefs("GAME").getInt("NEWCOINS", 0));

		// The clock item adds 10000 to the end.
		assertTimeUpAt(63500 + 10000);
	}

	@Test
	public void bombAndFireworkItemsInTheTimedGame() {
		prefs("GAME").edit().putBoolean("soundToggleState", true).putBoolean("vibrationToggleState", true).commit();
		play(R.id.bPlayZeit);
		pass(3500);

		// 7 makes the next hit drop a bomb. Tapping it plays the bomb sound and vibrates for 300
		// ms.
		view.rnd = new FixedRandom(7);
		hit();
		tap(BOMB);
		assertTrue(played(R.raw.bomb));
		assertEquals(300, vibrated());

		// New sprites now all take the fourth colour, yellow; the firework clears the eleven
		// others for a point each.
		view.rnd = new FixedRandom(6);
		hit();
		tap(FIREWORK);
		// Two points for the two hits and one for each of the 11 sprites the firework cleared.
		assertEquals(2 + 11, view.score);
		draw();
		for (int color : SPRITES) {
			assertEquals(color == YELLOW, find(color) != null);
		}

		// The bomb takes 15000 off the end.
		assertTimeUpAt(63500 - 15000);
	}

	@Test
	public void hitsThatAllGiveItemsLeaveAColourToHit() {
		play(R.id.bPlayZeit);
		pass(3500);
		// Each hit gives a coin in place of a new sprite, so twelve hits take all the sprites.
		view.rnd = new FixedRandom(4);
		for (int hits = 0; hits < 13; hits++) {
			// The thirteenth hit still needs a sprite of the target colour after the twelve coins
			// took every sprite.
			hit();
		}
		assertEquals(13, view.score);
		// The border then asks for yellow, the colour that FixedRandom(4) gives for bound 4.
		assertEquals(YELLOW, target());
	}

	@Test
	public void heartsAndBombsInTheEndlessGame() {
		play(R.id.bPlayLeben);
		pass(3500);

		// In the endless game, 0 drops a heart rather than a clock.
		view.rnd = new FixedRandom(0);
		hit();
		tap(HEART); // four lives
		view.rnd = new FixedRandom(7);
		hit();
		tap(BOMB); // two
		miss();
		assertNull(gameOver());
		miss();
		assertNotNull(gameOver());
	}

	@Test
	public void gameDrawsTheChosenBackgroundOnlyWhenItIsSwitchedOn() {
		// The background is drawn only when BackgroundImageState is true. BackgroundSkin picks
		// which one.
		prefs("MENU").edit().putBoolean("BackgroundImageState", true).commit();
		prefs("BackgroundSkin").edit().putInt("BackgroundSkin", 1).commit();
		play(R.id.bPlayZeit);
		assertNotNull(find(BG1));

		prefs("MENU").edit().putBoolean("BackgroundImageState", false).commit();
		play(R.id.bPlayZeit);
		assertNull(find(BG1));
	}

	@Test
	public void gamePlaysWithTheStoredSpriteSkin() {
		prefs("SpriteSkin").edit().putInt("SpriteSkin", 1).commit();
		play(R.id.bPlayZeit);
		// The view reads SpriteSkin at start. The hit that follows shows that play works with that
		// skin.
		assertEquals(1, view.spriteSkin);
		pass(3500);
		hit();
		assertEquals(1, view.score);
	}
}
