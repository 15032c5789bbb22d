/*
 * Runs a colour-matching tap game on a SurfaceView. The player taps sprites whose colour matches
 * the border while a countdown clock or a life count decides when the game ends. The constructor
 * loads bitmaps for the stored skin and background and reads difficulty, item rate, mode and bonus
 * settings from SharedPreferences. It then hooks a surface callback that starts and stops a
 * GameLoopThread built around this view. onGVDraw renders a frame and onTouchEvent applies taps.
 * Both share the sprite lists, score, playTime and lives, and touch handling locks on the surface
 * holder. spriteList and spriteListNum are parallel lists, kept aligned because they are only
 * changed together in createSprite and removeSprite.
 */
package com.lorriza.chooseone;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView
{
	/**
	 * Replaced in the constructor by the hosting context cast to GameActivity; all sound,
	 * vibration, coin and game-over calls go through this reference.
	 */
	private GameActivity theGameActivity = new GameActivity();

	private SurfaceHolder surfaceHolder;
	private Bitmap background;
	private Bitmap bmpBlueMainSprite;
	private Bitmap bmpRedMainSprite;
	private Bitmap bmpGreenMainSprite;
	private Bitmap bmpYellowMainSprite;
	/**
	 * Small per-colour images passed to TempSprite by checkColorTouched, shown where a colour
	 * sprite was tapped.
	 */
	private Bitmap bmpGreenTemp, bmpYellowTemp, bmpRedTemp, bmpBlueTemp;
	/**
	 * Cached by getDensity(); the layout code in this class multiplies dp-style sizes by this
	 * value.
	 */
	private float density;
	/**
	 * Set on the first frame, when initialSprites runs, so the timed clock counts from there and
	 * not from construction.
	 */
	private long starttime = 0;
	private long timeleft;
	private int secondsLeft;
	/**
	 * Added back into timeleft in drawTime, so time recorded here does not count against the
	 * player.
	 */
	public long pauseTime;
	private Paint currentColor;
	private List<Sprite> spriteList = new ArrayList<Sprite>();
	/**
	 * Colour index for the sprite at the same position in spriteList: 0 blue, 1 red, 2 green, 3
	 * yellow.
	 */
	private List<Integer> spriteListNum = new ArrayList<Integer>();
	private GameLoopThread theGameLoopThread;
	private boolean createSprites = true;
	private String scoreString;
	/**
	 * Milliseconds of timed play, including the 3.5 s countdown. The constructor adds stored bonus
	 * time, and clocks, score milestones, wrong taps and bombs move it during play.
	 */
	private long playTime = 63500;
	private List<Sprite> heartSprites = new ArrayList<Sprite>();
	private List<Sprite> clockSprites = new ArrayList<Sprite>();
	private List<Sprite> coinSprites = new ArrayList<Sprite>();
	private List<Sprite> fireworkSprites = new ArrayList<Sprite>();
	private List<Sprite> bombSprites = new ArrayList<Sprite>();
	/**
	 * Exclusive bound for each item roll; rolls 0 to 7 produce items. At 100 that is 8 in 100, and
	 * with moreItems 4 the bound is 80, so 8 in 80.
	 */
	private int itemChance = 100;
	/**
	 * Set once a touch has been used on one kind of target, so later target lists in the same
	 * event are skipped; cleared at the end of each accepted touch.
	 */
	private boolean spriteHit = false;
	private boolean timeIsUp = false;
	private int lives = 3;
	public boolean endless = false;
	private Bitmap livesPicture;
	private String livesString;
	private int currentColorNum;
	private List<TempSprite> temps = new ArrayList<TempSprite>();
	private final RectF rectF = new RectF();
	private long lastClick;
	public int score = 0;
	public int difficulty = 1;
	public int spriteSkin = 0;
	public int backgroundSkin = 0;
	private int moreItems = 0;
	private int createItem;
	private long newtime;
	private int newCoins;
	private int newlives;
	/**
	 * Construction time; for 3500 ms after it touches are ignored and drawWaitStart replaces the
	 * HUD.
	 */
	private long waitStart;
	Random rnd = new Random(System.currentTimeMillis());
	private Paint paintRed;
	private Paint paintBlue;
	private Paint paintGreen;
	private Paint paintYellow;
	
    public GameView(Context context) {
        super(context);
        theGameActivity=(GameActivity) context;
    	livesPicture = BitmapFactory.decodeResource(getResources(),R.drawable.lives);
    	bmpBlueTemp = BitmapFactory.decodeResource(getResources(),R.drawable.tmpblue);
    	bmpRedTemp = BitmapFactory.decodeResource(getResources(),R.drawable.tmpred);
    	bmpYellowTemp = BitmapFactory.decodeResource(getResources(),R.drawable.tmpyellow);
    	bmpGreenTemp = BitmapFactory.decodeResource(getResources(),R.drawable.tmpgreen);
    	// The background bitmap is only decoded when the activity has background images enabled;
    	// drawBackground is likewise only called under that flag.
    	if(theGameActivity.getBackgroundImageState()){
    		readBackgroundSkin(context);
    		switch(backgroundSkin){
    		case 0:
    			background = BitmapFactory.decodeResource(getResources(),R.drawable.bg0);
    			break;
    		case 1:
    			background = BitmapFactory.decodeResource(getResources(),R.drawable.bg1);
    			break;   			
    		}
    	}
    	
    	readSpriteSkin(context);
    	// readSpriteSkin maps anything other than 0 or 1 to 0, so one of these cases always
    	// assigns all four colour bitmaps.
    	switch(spriteSkin){
    	case 0:
    		bmpRedMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.alienspritered);
        	bmpBlueMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.alienspriteblue);
        	bmpYellowMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.alienspriteyellow);
        	bmpGreenMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.alienspritegreen);  		
    		break;
    	case 1:
    		bmpRedMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.shipspritered);
        	bmpBlueMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.shipspriteblue);
        	bmpYellowMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.shipspriteyellow);
        	bmpGreenMainSprite = BitmapFactory.decodeResource(getResources(),R.drawable.shipspritegreen); 
    		break;
    	}
    	

    	// This local Random is only used to pick the first target colour below; taps use the rnd
    	// field.
    	Random rnd = new Random();
        readDifficulty(context);
        readMoreItems(context);
        // Each stored MOREITEMS step lowers the roll bound by 5, raising the item rate.
        itemChance -= (moreItems*5);
        waitStart =  System.currentTimeMillis();
        readEndless(context);
        // Endless mode adds stored bonus lives to the base 3. Timed mode converts stored TIME to
        // 10-second steps: TIME 3 gives 30000, so playTime becomes 93500.
        if(endless==true){
        	readLives(context);
            	lives += newlives;
        } else {
        	readTime(context);
        		newtime = newtime*10000;
        	playTime += newtime;
        }
        // Resets the activity's count of coins won this game before any coin is tapped.
        theGameActivity.writeNewCoins(0);
        
        // Paints must exist before the first frame, since onGVDraw passes one of them to
        // drawLines.
        setColors();
        currentColorNum = rnd.nextInt(4);
        
        theGameLoopThread = new GameLoopThread(this);
        surfaceHolder = getHolder();

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            	// Stops the loop flag, then interrupts and joins until the join completes. An
            	// InterruptedException here only repeats the attempt, so the loop thread has ended
            	// before the surface is released.
            	GameView.this.pauseThread();
            	
            	   boolean retry = true;
            	      theGameLoopThread.setRunning(false);
            	      while (retry) {
            	         try {
            	        	 theGameLoopThread.interrupt();
            	        	 theGameLoopThread.join();
            	            retry = false;
            	         } catch (InterruptedException e) {
            	            // we will try it again and again...
            	         }
            	      }

            }

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				theGameLoopThread.setRunning(true);
		        // A Thread can only be started once, so start() runs only for a NEW thread;
		        // resumeThread builds a fresh one instead of restarting this one.
		        if(theGameLoopThread.getState() == Thread.State.NEW){
		            theGameLoopThread.start();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				
			}
        });

    }	
	
	public void onGVDraw(Canvas canvas) {
		
		canvas.drawColor(Color.DKGRAY);
		
		// Runs once: initialSprites adds 12 sprites and clears createSprites, and the timed clock
		// starts here.
		if(createSprites == true){
			initialSprites();
			starttime = System.currentTimeMillis();
		}

	    if(theGameActivity.getBackgroundImageState()){
	    	drawBackground(canvas);
	    }
	    
		// Walking from the end keeps the remaining indices valid if an entry is removed from temps
		// during its own draw.
		for (int i = temps.size() - 1; i >= 0; i--) {
			temps.get(i).onTSDraw(canvas);
	    }  
		
		// Draw order sets layering: colour sprites first, then item sprites on top of them.
		for (Sprite sprite : spriteList) {
			sprite.onSDraw(canvas);
		}
		
		for (Sprite sprite : heartSprites) {
			sprite.onSDraw(canvas);
		}
		
		for (Sprite sprite : clockSprites) {
			sprite.onSDraw(canvas);
		}
		
		for (Sprite sprite : coinSprites) {
			sprite.onSDraw(canvas);
		}
		
		for (Sprite sprite : fireworkSprites) {
			sprite.onSDraw(canvas);
		}
		
		for (Sprite sprite : bombSprites) {
			sprite.onSDraw(canvas);
		}

	    
	    // Border colour follows the same index mapping as createSprite, so the border shows which
	    // sprites score.
	    if(currentColorNum == 0){
	    	drawLines(paintBlue ,canvas);
	    }
	    else if(currentColorNum == 1){
	    	drawLines(paintRed,canvas);
	    }
	    else if(currentColorNum == 2){
	    	drawLines(paintGreen,canvas);
	    }
	    else if(currentColorNum == 3){
	    	drawLines(paintYellow,canvas);
	    }
	    
		// Text metrics scale with density; the score sits at 5/7 of the canvas width.
		int fontSize = (int) (25 * density);
		int yTextPos = (int) (30 * density);	
		Typeface font = Typeface.create("Arial",Typeface.NORMAL);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTypeface(font);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		
        scoreString = String.valueOf(score);
        int x = canvas.getWidth()*5/7;
        String text = "Punkte: " + scoreString;
        canvas.drawText(text, x, yTextPos, paint);
		
        // Endless mode shows lives; timed mode shows the clock and ends the game when it runs out.
        if(endless==true){
        	drawLives(canvas,paint);
        }
        
        if(endless==false){
        	drawTime(canvas,paint,yTextPos);
        	checkIfTimeOver();
        }
	}
	
	/*-----------------------------------------------------------------------Sprite Methods---------------------------------------------------------------------*/
	
	private void createSprite(int num){
		// The bitmap follows the colour index; the sprite and its index are appended together so
		// both lists stay aligned.
		Bitmap color = null;
		switch(num){
		case 0:
				color = bmpBlueMainSprite;
			break;
		case 1:
			color = bmpRedMainSprite;
		break;
		case 2:
			color = bmpGreenMainSprite;
		break;
		case 3:
			color = bmpYellowMainSprite;
		break;
		}
		
		Sprite sprite = new Sprite(this, color);
		spriteList.add(sprite);
		spriteListNum.add(num);
	}
	
	private void initialSprites(){
		// Three sprites of each colour, giving spriteListNum 0,0,0,1,1,1,2,2,2,3,3,3.
		for(int j = 0;j<4;j++){
			for(int i = 0; i < 3;i++){
				createSprite(j);
			}
		}
		this.createSprites = false;
	}

	private void rndCreateSprite(){
		// Uniform colour from 0 to 3, used to replace sprites taken off the field.
		int num = rnd.nextInt(4);
		createSprite(num);
	}
	
	/*-----------------------------------------------------------------------OnTouch Method---------------------------------------------------------------------*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches during the 3.5 s countdown are ignored entirely.
		if(System.currentTimeMillis()-waitStart>3500){
			if(endless==false){
				// Events within 200 ms of the last accepted one are dropped, including move
				// events. A touch at 1000 ms then one at 1150 ms: the second is ignored.
				if(System.currentTimeMillis()-lastClick>200){
					lastClick = System.currentTimeMillis();
			      // Touch changes lists and score under the holder lock so they are not altered
			      // mid-change by code that also locks it.
			      synchronized (getHolder()) {
			    	  if(spriteHit == false){
			    		  // Timed-mode item order: clocks, coins, fireworks, bombs, then colour
			    		  // sprites; the first kind hit sets spriteHit and blocks the later kinds.
			    		  for(int i = clockSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = clockSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    // A clock adds 10 s and a replacement colour sprite.
			    				    playTime += 10000;
			    				    rndCreateSprite();
			    				    if(theGameActivity.getSoundToggleState()){
			    				    	theGameActivity.playItem();
			    				    }
			    				    clockSprites.remove(sprite);
			    				    spriteHit = true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  if(spriteHit == false){
			    		  for(int i = coinSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = coinSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    	   newCoins++;
			    				    	   // The running total is written to the activity after
			    				    	   // every coin, so it is current even if the game ends
			    				    	   // abruptly.
			    				    	   theGameActivity.writeNewCoins(newCoins);
			    				    	   rndCreateSprite();
			    				    	    if(theGameActivity.getSoundToggleState()){
				    				  			theGameActivity.playItem();
				    				  		}
			    				    	    coinSprites.remove(sprite);
			    				    	    spriteHit = true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  if(spriteHit == false){
			    		  for(int i = fireworkSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = fireworkSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    firework();
			    				    fireworkSprites.remove(sprite);
				    				spriteHit=true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  			    	
			    	  if(spriteHit == false){
			    		  for(int i = bombSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = bombSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    	   // A bomb removes 15 s, floored at 0. Example: 40000
			    				    	   // becomes 25000, while 9000 becomes 0.
			    				    	   if(playTime>=15000){
			    				    	   playTime -=15000;
			    				    	   		} else {
			    				    	   			playTime = 0;
			    				    	   		}
			    				    	   rndCreateSprite();
			    				    	    if(theGameActivity.getSoundToggleState()){
				    				  			theGameActivity.playBomb();
				    				  		}
			    				    	    if (theGameActivity.getVibrationToggleState()) {
											theGameActivity.vibrator(300);
			    				    	    }
			    				    	    bombSprites.remove(sprite);
			    				    	    spriteHit = true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  
			    	  if(spriteHit == false){
			      // Scanning from the end tests the last-drawn, topmost sprite first; break stops
			      // after the first hit.
			      for(int i = spriteList.size()-1;i>=0;i--){
			    	  // Rolled for every sprite examined, but only the roll made for the hit
			    	  // sprite is used below.
			    	  createItem = rnd.nextInt(itemChance);
			    	  Sprite sprite = spriteList.get(i);
			    	  if(sprite.isTouched(event.getX(), event.getY())){
			    		  // Difficulty sets points per correct tap: 1, 2 or 3.
			    		  if(currentColorNum == spriteListNum.get(i)){
			    			  if(difficulty == 1){
			    				  score++;
			    			  }
			    			  else if(difficulty == 2){
			    				  score += 2;
			    			  }
			    			  else if(difficulty == 3){
			    				  score += 3;
			    			  }
			    			  if(theGameActivity.getSoundToggleState()){
			    				  theGameActivity.playPoint();
			    			  }
			    			  // Bonus time comes at score milestones. At difficulty 3 the score
			    			  // only grows in steps of 3, so a multiple of 40 is first reached at
			    			  // 120, then 240. At difficulty 1 every tenth point gives 3 s.
			    			  if(difficulty == 1){
			    				  if(score%10 == 0 && score != 0){
			    				  playTime += 3000;
			    				  		}
			    			  }
			    			  else if(difficulty == 2){
			    				  if(score%20 == 0 && score != 0){
			    					  playTime += 3000;
			    				  }
			    			  }
			    			  else if(difficulty == 3){
			    				  if(score%40 == 0 && score != 0){
			    					  playTime += 3000;
			    				  }
			    			  }
			    		  } 
			    		  else {
			    			  // A wrong colour costs 5 s at difficulty 1 and 10 s otherwise. There
			    			  // is no floor here; drawTime ends the game once timeleft reaches 0
			    			  // or below.
			    			  if(difficulty == 1){
			    				  playTime -= 5000;
			    			  }
			    			  else if(difficulty == 2){
			    				  playTime -= 10000;
			    			  }
			    			  else if(difficulty == 3){
			    				  playTime -= 10000;
			    			  }
			    			  if (theGameActivity.getVibrationToggleState()) {
									theGameActivity.vibrator(100);
				    			  }
			    			  if(theGameActivity.getSoundToggleState()){
			    				  theGameActivity.playMinusPoint();
			    			  }
			    		  }
			    			  // Roll outcomes: 0 to 3 a clock, 4 or 5 a coin, 6 a firework, 7 a
			    			  // bomb, anything else one or two new colour sprites. With the bound
			    			  // at 100 that is 4%, 2%, 1%, 1% and 92%.
			    			  if(!(createItem == 0 || createItem == 1 || createItem == 2 || createItem == 3)){
									if(createItem == 4 || createItem == 5){
										coinSprites.add(createItemSprite(R.drawable.coin));
									}
									else if(createItem == 6){	
										fireworkSprites.add(createItemSprite(R.drawable.fireworksprite));
									}
									else if(createItem == 7){	
										bombSprites.add(createItemSprite(R.drawable.bombsprite));
									}
									else {
										// Within these score windows two sprites replace the one
										// removed, so the field grows; elsewhere its size holds.
										if(difficulty == 1){
												if(score>=150 && score <= 175){
													rndCreateSprite();
													rndCreateSprite();
												}
												else{
													rndCreateSprite();
												}
											}
										else if(difficulty == 2){
												if(score>=100 && score <= 125){
													rndCreateSprite();
													rndCreateSprite();
												}
												else{
													rndCreateSprite();
												}
											}
										else if(difficulty == 3){
												if(score>=100 && score <= 150){
													rndCreateSprite();
													rndCreateSprite();
												}
												else{
													rndCreateSprite();
												}
											}
									}
			    			  } else {
								  clockSprites.add(createItemSprite(R.drawable.clocksprite));
							  }
					    	  // checkColorTouched reads spriteListNum at i, so it must run before
					    	  // removeSprite(i); changeColor then chooses among what remains.
					    	  checkColorTouched(i,event.getX(),event.getY());
					    	  removeSprite(i);
					    	  changeColor();
					    	  spriteHit = true;
					    	  break;
			    	  }
			       }
			      }
	    	  }
				// Cleared for every accepted touch, including those that hit nothing.
				spriteHit = false;
			}
		} else {
			if(System.currentTimeMillis()-lastClick>200){
				lastClick = System.currentTimeMillis();
			      synchronized (getHolder()) {
			    	  if(spriteHit == false){
			    		  // Endless mode checks hearts in place of clocks; each heart grants one
			    		  // life and a replacement sprite.
			    		  for(int i = heartSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = heartSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    lives++;
			    				    rndCreateSprite();
			    				    if(theGameActivity.getSoundToggleState()){
			    				    	theGameActivity.playItem();
			    				    	}
			    				    heartSprites.remove(sprite);
			    				    spriteHit = true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  if(spriteHit == false){
			    		  for(int i = coinSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = coinSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    	   newCoins++;
			    				    	   theGameActivity.writeNewCoins(newCoins);
			    				    	   rndCreateSprite();
			    				    	    if(theGameActivity.getSoundToggleState()){
				    				  			theGameActivity.playItem();
				    				  		}
			    				    	    coinSprites.remove(sprite);
			    				    	    spriteHit = true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  if(spriteHit == false){
			    		  for(int i = fireworkSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = fireworkSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    firework();
			    				    fireworkSprites.remove(sprite);
				    				spriteHit=true;
			    			  }
			    		  }
		    		  }
			    	  
			    	  if(spriteHit == false){
			    		  for(int i = bombSprites.size()-1;i>=0;i--){
			    			  Sprite sprite = bombSprites.get(i);
			    			  if(sprite.isTouched(event.getX(), event.getY())){
			    				    // A bomb takes two lives when more than two remain; otherwise
			    				    // it ends the game with lives unchanged. Example: 2 lives
			    				    // means game over.
			    				    if(lives>2){
			    				    	   lives -=2;
			    				    	   		} else {
			    				    	   			theGameActivity.onGameOver();
			    				    	   		}
			    				    rndCreateSprite();
			    				    if(theGameActivity.getSoundToggleState()){
				    				  	theGameActivity.playBomb();
				    				  		}
			    				    if (theGameActivity.getVibrationToggleState()) {
			    				    	theGameActivity.vibrator(300);
			    				    }
			    				    bombSprites.remove(sprite);
			    				    spriteHit = true;
			    			  }
			    		  }
		    		  }
	
			    	  if(spriteHit == false){
			      for(int i = spriteList.size()-1;i>=0;i--){
			    	  createItem = rnd.nextInt(itemChance);
			    	  Sprite sprite = spriteList.get(i);
			    	  if(sprite.isTouched(event.getX(), event.getY())){
			    		  if(currentColorNum == spriteListNum.get(i)){
			    			  if(difficulty == 1){
			    				  score++;
			    			  }
			    			  else if(difficulty == 2){
			    				  score += 2;
			    			  }
			    			  else if(difficulty == 3){
			    				  score += 3;
			    			  }
			    			  if(theGameActivity.getSoundToggleState()){
			    				  theGameActivity.playPoint();
			    			  }
			    		  }else{
			    			  // A wrong colour costs one life, and reaching zero ends the game.
			    			  lives--;
			    			  if (theGameActivity.getVibrationToggleState()) {
									theGameActivity.vibrator(100);
				    			  }
			    			  if(theGameActivity.getSoundToggleState()){
			    				  theGameActivity.playMinusPoint();
			    			  }
							 if(lives<=0){
								 theGameActivity.onGameOver();
							 }
							}
			    		  // Same roll table as timed mode, except rolls 0 to 3 give a heart
			    		  // instead of a clock.
			    		  if(!(createItem == 0 || createItem == 1 || createItem == 2 || createItem == 3)){
									if(createItem == 4 || createItem == 5){
										coinSprites.add(createItemSprite(R.drawable.coin));
									}
									else if(createItem == 6){	
										fireworkSprites.add(createItemSprite(R.drawable.fireworksprite));
									}
									else if(createItem == 7){	
										bombSprites.add(createItemSprite(R.drawable.bombsprite));
									}
									else {
										if(difficulty == 1){
												if(score>=150 && score <= 175){
													rndCreateSprite();
													rndCreateSprite();
												}
												else{
													rndCreateSprite();
												}
											}
										else if(difficulty == 2){
												if(score>=100 && score <= 125){
													rndCreateSprite();
													rndCreateSprite();
												}
												else{
													rndCreateSprite();
												}
											}
										else if(difficulty == 3){
												if(score>=100 && score <= 150){
													rndCreateSprite();
													rndCreateSprite();
												}
												else{
													rndCreateSprite();
												}
											}
									}
			    			  } else {
								  heartSprites.add(createItemSprite(R.drawable.heartsprite));
							  }
					    	  checkColorTouched(i,event.getX(),event.getY());
					    	  removeSprite(i);
					    	  changeColor();
					    	  spriteHit = true;
					    	  break;
			    	  }
			       }
			      }
			    }
				spriteHit = false;
	    	  }
			}
		}
		return true;
	}


	private void removeSprite(int i){
		// Both lists are removed by index; remove(int) is chosen over remove(Object) because i is
		// a primitive int.
		spriteList.remove(i);
		spriteListNum.remove(i);
	}
	
	public void setColors(){
        // Four fully opaque paints, one per colour index, used for the border.
        paintRed = new Paint();
        paintRed.setARGB(255, 236, 27, 36);
        paintBlue = new Paint();
        paintBlue.setARGB(255, 36, 72, 204);
        paintGreen = new Paint();
        paintGreen.setARGB(255, 34, 177, 76);
        paintYellow = new Paint();
        paintYellow.setARGB(255, 255, 242, 0);

	}
	
	public void changeColor(){
		Random rnd = new Random();
		// A hit that gives an item adds no color sprite, so the field can run empty; one new
		// sprite then keeps a color that can be hit.
		if(spriteListNum.isEmpty()){
			rndCreateSprite();
		}
		// Picking a random existing sprite, not a random colour, means the target colour is always
		// on the field. It also weights colours by count: 6 red among 10 sprites gives red a 60%
		// chance.
		int i = rnd.nextInt(spriteListNum.size());
		currentColorNum = spriteListNum.get(i);
		switch(i){
		case 0:
			currentColor = paintBlue;
			
		break;
		case 1:
			currentColor = paintRed;
		break;
		case 2:
			currentColor = paintGreen;
		break;
		case 3:
			currentColor = paintYellow;
		break;
		}
	}
	
	/*-----------------------------------------------------------------------Get Methods---------------------------------------------------------------------*/
	
	public float getDensity(){
	    // Reads the display density and caches it in the field for later layout code.
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    density = metrics.density;
	    return density;	
	}
	
	private void drawLives(Canvas canvas, Paint paint){
		if(System.currentTimeMillis()-waitStart>3500){
			if(endless==true){
				// Up to three lives are drawn as separate hearts, each offset by the image width
				// plus a gap. Above three, a count such as "5x" and one heart are drawn, with
				// two-digit counts starting further left.
				int xHeart = (int) (density * 15);
				int yHeart = (int) (density * 12);
				if(lives == 3){
					canvas.drawBitmap(livesPicture, (xHeart), (yHeart), paint);
					canvas.drawBitmap(livesPicture, (xHeart+livesPicture.getWidth()+(4*density)), (yHeart), paint);
					canvas.drawBitmap(livesPicture, (xHeart+(livesPicture.getWidth()*2)+(8*density)), (yHeart), paint);
				}
				if(lives == 2){
					canvas.drawBitmap(livesPicture, (xHeart), (yHeart), paint);
					canvas.drawBitmap(livesPicture, (xHeart+livesPicture.getWidth()+3), (yHeart), paint);
				}
				if(lives == 1){
					canvas.drawBitmap(livesPicture, (xHeart), (yHeart), paint);
				}
				if(lives>3&&lives<10){
		    		livesString = String.valueOf(lives);
		    		String finalLives = livesString + "x";
		            canvas.drawText(finalLives, 40*getDensity(), 30*getDensity(), paint);
		            canvas.drawBitmap(livesPicture, (15*getDensity()+(livesPicture.getWidth()*2)+9), ((12*getDensity())), paint);
				}
				if(lives>9){
		    		livesString = String.valueOf(lives);
		    		String finalLives = livesString + "x";
		            canvas.drawText(finalLives, 25*getDensity(), 30*getDensity(), paint);
		            canvas.drawBitmap(livesPicture, (15*getDensity()+(livesPicture.getWidth()*2)+9), ((12*getDensity())), paint);
				}
			}
		} else {
			// During the countdown the life display is replaced by the large countdown digit.
			drawWaitStart(canvas);
		}
	}
	
	public int getScore() {
		return score;
	}
	
	/*-----------------------------------------------------------------------Pause/Resume Methods---------------------------------------------------------------------*/
	
	public void pauseThread() {	
        if(theGameLoopThread != null){
        	theGameLoopThread.setRunning(false);
        }
    }
	
	public void resumeThread() {	
		theGameLoopThread = new GameLoopThread(this);
        theGameLoopThread.setRunning(true);
        theGameLoopThread.start();
    }
	
	/*-----------------------------------------------------------------------Draw Methods---------------------------------------------------------------------*/
	
	public void drawTime(Canvas canvas, Paint paint, int yTextPos){
		if(System.currentTimeMillis()-waitStart>3500){
		     int xTimePos = (int) (30 * getDensity());
		     long timegone = System.currentTimeMillis()-starttime;
			 // Example: playTime 63500, 10 s since starttime and pauseTime 0 give timeleft 53500,
			 // so 53 s shows as "0:53", while 65 s would show as "1:05".
			 timeleft = playTime - timegone + pauseTime;
			 secondsLeft = (int) (timeleft/1000);
			 int theSeconds = (secondsLeft % 60);
			 int theMinutes = secondsLeft / 60;
			 String minuteString = String.valueOf(theMinutes);
			 String secondsString = String.valueOf(theSeconds);
			 if(theSeconds<10){
				 String theTime = minuteString + ":0" + secondsString; 
				 canvas.drawText(theTime, xTimePos, yTextPos, paint);
			 }
			 else if(theSeconds>=10){
				 String theTime = minuteString + ":" + secondsString; 
				 canvas.drawText(theTime, xTimePos, yTextPos, paint);		 
			 }
			 if(timeleft<=0){
				 // Only ever set true here; checkIfTimeOver reads it right after each drawTime
				 // call.
				 timeIsUp = true;
			 }
		} else {
			drawWaitStart(canvas);
		}
	}
	
	public void checkIfTimeOver(){
		if(timeIsUp == true){
			   theGameActivity.onGameOver();
	    	 }
	}
	private Sprite createItemSprite(int resource){
		// Each item decodes its bitmap from resources when it is created.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),resource);
		Sprite sprite = new Sprite(this, bmp);
		return sprite;
	}
	 
	
	public void checkColorTouched(int i, float x, float y){
		// Adds a short-lived effect at the touch point in the tapped sprite's colour; it reads
		// index i, so the caller must not have removed that sprite yet.
		if(spriteListNum.get(i) == 0){
	    	temps.add(new TempSprite(temps, this, x,y, bmpBlueTemp));
	    } else if(spriteListNum.get(i) == 1){
	    	temps.add(new TempSprite(temps, this, x,y, bmpRedTemp));
	    } else if(spriteListNum.get(i) == 2){
	    	temps.add(new TempSprite(temps, this, x,y, bmpGreenTemp));
	    } else if(spriteListNum.get(i) == 3){
	    	temps.add(new TempSprite(temps, this, x,y, bmpYellowTemp));
	    }
	}
	
	public void drawBackground(Canvas canvas){
	      // Stretches the background to the view's measured size, reusing one RectF on every
	      // frame.
	      rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	      canvas.drawBitmap(background, null, rectF, null);
	}
	
	/*-----------------------------------------------------------------------Read Write Methods---------------------------------------------------------------------*/
	
	public int readDifficulty(Context context){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		// Only 1 to 3 are accepted; an unset key (default 0) or any other value falls back to 1.
		if(pref.getInt("DIFFICULTY", 0) == 1 || pref.getInt("DIFFICULTY", 0) == 2 || pref.getInt("DIFFICULTY", 0) == 3){
		difficulty = pref.getInt("DIFFICULTY", 0);
		} else {
			difficulty = 1;
		}
		return difficulty;
	}
	
	public boolean readEndless(Context context){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		// Unset means timed mode.
		endless = pref.getBoolean("ENDLESS", false);
		return endless;
	}
	
	public int readSpriteSkin(Context context){
		SharedPreferences pref = context.getSharedPreferences("SpriteSkin",Context.MODE_PRIVATE);
		// Skin values other than 0 and 1 fall back to 0, matching the constructor's switch cases.
		if(pref.getInt("SpriteSkin", 0) ==0 || pref.getInt("SpriteSkin", 0)==1){
			spriteSkin = pref.getInt("SpriteSkin", 0);
		} else {
			spriteSkin = 0;
		}
		return spriteSkin;
	}
	
	public int readBackgroundSkin(Context context){
		SharedPreferences pref = context.getSharedPreferences("BackgroundSkin",Context.MODE_PRIVATE);
		// Same 0-or-1 guard as readSpriteSkin, for the background choice.
		if(pref.getInt("BackgroundSkin", 0) ==0 || pref.getInt("BackgroundSkin", 0)==1){
			backgroundSkin = pref.getInt("BackgroundSkin", 0);
		} else {
			backgroundSkin = 0;
		}
		return backgroundSkin;
	}
	
	public void drawLines(Paint lineColor, Canvas canvas){
        // Draws four bars of 10 density-scaled pixels along the left, top, bottom and right edges,
        // and records the paint as currentColor.
        int lineWidth = (int) (10 * density);
        int screenHeight = getHeight();
        int screenWidth = getWidth();
        canvas.drawRect(0, 0, lineWidth, getHeight(), lineColor); //Left Out
        canvas.drawRect(0, 0, getWidth(), lineWidth, lineColor); //Top Out
        canvas.drawRect(0, getHeight()-lineWidth, screenWidth, screenHeight, lineColor); //Low Out
        canvas.drawRect(screenWidth-(lineWidth), 0, screenWidth, screenHeight, lineColor); //Right Out
        currentColor = lineColor;
	}
	
	public void writeLives(Context context, int LIVES){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// commit() writes synchronously; readLives picks the value up when a later GameView is
		// built.
		editor.putInt("LIVES", LIVES);
		editor.commit();
	}
	
	private int readLives(Context context){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		// A missing key gives 0 bonus lives.
		newlives = pref.getInt("LIVES", 0);
		String testLives = String.valueOf(newlives);
		if(!(testLives.contains("1")||testLives.contains("2")||testLives.contains("3")||testLives.contains("4")
				||testLives.contains("5")||testLives.contains("6")||testLives.contains("7")||testLives.contains("8")
				||testLives.contains("9")||testLives.contains("0"))){
			newlives = 0;
		}
		return newlives;
	}
	
	public void writeTime(Context context, int TIME){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("TIME", TIME);
		editor.commit();
	}
	
	private long readTime(Context context){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		// A missing key gives 0 bonus time; the constructor scales the value by 10000 ms.
		newtime = pref.getInt("TIME", 0);
		String testTime = String.valueOf(newtime);
		if(!(testTime.contains("1")||testTime.contains("2")||testTime.contains("3")||testTime.contains("4")
				||testTime.contains("5")||testTime.contains("6")||testTime.contains("7")||testTime.contains("8")
				||testTime.contains("9")||testTime.contains("0"))){
		newtime = 0;
		}
		return newtime;
	}
	
	private void firework(){
		// Clears every colour sprite, scoring each one by difficulty and playing sound and
		// vibration per sprite. At difficulty 2 with 12 sprites that is +24 points.
		for(int i = spriteList.size()-1;i>=0;i--){
    		  if(difficulty == 1){
    			  score++;
    		  }
    		  else if(difficulty == 2){
    			  score += 2;
    		  }
    		  else if(difficulty == 3){
    			  score += 3;
    		  }
    		  if(theGameActivity.getSoundToggleState()){
			  		theGameActivity.playBomb();
			  		}
    		  if (theGameActivity.getVibrationToggleState()) {
					theGameActivity.vibrator(200);
			    	}
    		  removeSprite(i);
    		  // One roll per removed sprite. Roll 6 has no branch here and falls to replacement
    		  // sprites, so a firework never spawns another firework; rolls 0 to 3 give a clock or
    		  // a heart depending on mode.
    		  createItem = rnd.nextInt(itemChance);
    		  if(!(createItem == 0 || createItem == 1 || createItem == 2 || createItem == 3)){
						if(createItem == 4 || createItem == 5){
							coinSprites.add(createItemSprite(R.drawable.coin));
						}
						else if(createItem == 7){	
							bombSprites.add(createItemSprite(R.drawable.bombsprite));
						}
						else {
							if(difficulty == 1){
									if(score>=150 && score <= 175){
										rndCreateSprite();
										rndCreateSprite();
									}
									else{
										rndCreateSprite();
									}
								}
							else if(difficulty == 2){
									if(score>=100 && score <= 125){
										rndCreateSprite();
										rndCreateSprite();
									}
									else{
										rndCreateSprite();
									}
								}
							else if(difficulty == 3){
									if(score>=100 && score <= 150){
										rndCreateSprite();
										rndCreateSprite();
									}
									else{
										rndCreateSprite();
									}
								}
						}
    		  } else {
    			  if(endless==false){
				  clockSprites.add(createItemSprite(R.drawable.clocksprite));
    			  } else {
			  heartSprites.add(createItemSprite(R.drawable.heartsprite));
			  		}
			  }
			  
		}
		// One extra sprite and a fresh target colour follow the sweep.
		rndCreateSprite();
		changeColor();
	}
	
	private int readMoreItems(Context context){
		SharedPreferences pref = context.getSharedPreferences("GAME",Context.MODE_PRIVATE);
		// A missing key means no item-rate bonus.
		moreItems = pref.getInt("MOREITEMS", 0);
		String testMoreItems = String.valueOf(moreItems);
		if(!(testMoreItems.contains("1")||testMoreItems.contains("2")||testMoreItems.contains("3")||testMoreItems.contains("4")
				||testMoreItems.contains("5")||testMoreItems.contains("6")||testMoreItems.contains("7")||testMoreItems.contains("8")
				||testMoreItems.contains("9")||testMoreItems.contains("0"))){
			moreItems = 0;
        }
		return moreItems;
	}
	
	private void drawWaitStart(Canvas canvas){
		int fontSize = (int) (250 * density);
		Typeface font = Typeface.create("Arial",Typeface.NORMAL);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTypeface(font);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		// Adding half of ascent plus descent, which is negative, moves the digit left; subtracting
		// it from the height centres the glyph vertically.
		int xPos = (canvas.getWidth() / 2 +  (int) ((paint.descent() + paint.ascent()) / 2.0f));
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2.0f));
		String text = "";
		// Shows "3" until 1500 ms, "2" until 2500 ms and "1" until 3500 ms after construction.
		if(System.currentTimeMillis()-waitStart<1501){
			text = "3";
		} else if(System.currentTimeMillis()-waitStart<2501){
			text = "2";
		} else if(System.currentTimeMillis()-waitStart<3501){
			text = "1";
		}	
		canvas.drawText(text, xPos, yPos, paint);	
	}
}
