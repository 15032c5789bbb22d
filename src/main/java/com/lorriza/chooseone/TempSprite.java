package com.lorriza.chooseone;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/**
 * A short-lived burst at a tapped sprite; it removes itself from the list after a few frames.
 */
public class TempSprite 
{
	private float x;
	private float y;
	private Bitmap bmp;
	// Frames left to live
	private int life = 15;
	private List<TempSprite> temps;
	
	public TempSprite(List<TempSprite> temps, GameView theGameView, float x, float y, Bitmap bmp) 
	{
		// Centered on the tap, but kept inside the view.
		this.x = Math.min(Math.max(x - bmp.getWidth() / 2, 0), theGameView.getWidth() - bmp.getWidth());
		this.y = Math.min(Math.max(y - bmp.getHeight() / 2, 0), theGameView.getHeight() - bmp.getHeight());
		this.bmp = bmp;
		this.temps = temps;
	}
	
	public void onTSDraw(Canvas canvas) 
	{
		update();
		canvas.drawBitmap(bmp, x, y, null);
	}
	
	private void update() 
	{
		// The frame that removes the burst still draws it, so it is drawn 15 times in all.
		if (--life < 1) 
		{
			temps.remove(this);
		}
	}
}
