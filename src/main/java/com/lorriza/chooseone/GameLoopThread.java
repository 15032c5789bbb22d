package com.lorriza.chooseone;

import android.graphics.Canvas;

/**
 * Draws the GameView's frames at a steady rate while it is running.
 */
public class GameLoopThread extends Thread 
{
	// Bilder pro Sekunde
	static final long FPS = 30;
	private GameView theView;
	/**
	 * Volatile, so a setRunning(false) from another thread is seen by the loop at its next check.
	 */
	private volatile boolean isRunning = false;
	
	public GameLoopThread(GameView theView) 
	{
		this.theView = theView;
	}
	
	public void setRunning(boolean run) 
	{
		isRunning = run;
	}
	
	@Override
	public void run() 
	{
		// Integer division: 1000 / 30 = 33 ms per frame, so the loop runs at about 30.3 frames a
		// second.
		long ticksPS = 1000 / FPS;
		long startTime;
		long sleepTime;
		
		while (isRunning) 
		{
			startTime = System.currentTimeMillis();
			// lockCanvas gives null while there is no surface; such a frame is skipped.
			Canvas theCanvas = theView.getHolder().lockCanvas();
			if (theCanvas != null)
			{
				try 
				{
					// The touch handler takes the same lock, so the sprite lists do not change
					// while a frame is drawn.
					synchronized (theView.getHolder()) 
					{
						theView.onGVDraw(theCanvas);
					}
				} 
				finally 
				{
					// Posted in finally, so the surface is never left locked when drawing throws.
					theView.getHolder().unlockCanvasAndPost(theCanvas);
				}
			}
			
			sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
			try 
			{
				// Even a frame that overran its 33 ms sleeps 10 ms before the next one.
				sleep(sleepTime > 0 ? sleepTime : 10);
			} 
			catch (InterruptedException e) 
			{
				// surfaceDestroyed interrupts the sleep; the loop ends once running is false.
			}
		}
	}
}
