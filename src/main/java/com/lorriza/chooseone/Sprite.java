/*
 * Moves a single-frame bitmap around a GameView, bouncing off margins inside the view's edges, and
 * reports whether a touch point lies on it. The constructor first calls compareScore, which raises
 * the speed range from the view's difficulty and score, then draws a random position and per-axis
 * speed scaled by density. Each onSDraw call moves the sprite once through bounceOff and then
 * draws it, so the speed is in pixels per drawn frame.
 */
package com.lorriza.chooseone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Random;

public class Sprite 
{
	private GameView theGameView;
	private int x; 
	private int y;	
	
	private int ySpeed;
	private int xSpeed;
	private Bitmap bmp;
	
	// Aktuelles Frame des SpriteSheet
	private int currentFrame = 0;
	
	//Spritegröße
	private int width;
	private int height;
	
	//Zählt die vorhandenen Spalten und Reihen, optimal für animierte Sprites !
	private static final int BMP_COLUMNS = 1;
	private static final int BMP_ROWS = 1;
	
	/**
	 * All four entries stay 0, so getAnimationRow always yields row 0.
	 */
	private int[] DIRECTION_TO_SPRITE_SHEET = new int[4];

	/**
	 * spriteSpeed is the exclusive bound passed to nextInt and spriteSpeedMalus is subtracted, so
	 * 15 and 6 give -6..8 per axis before density.
	 */
	private int spriteSpeed = 15;
	private int spriteSpeedMalus = 6;
	
	public Sprite(GameView theGameView, Bitmap bmp) 
	{
		this.theGameView = theGameView;
		this.bmp = bmp;	
		
		width = bmp.getWidth() / BMP_COLUMNS;
		height = bmp.getHeight() / BMP_ROWS;
		
		//speichert einen zufälligen Wert
		Random rnd = new Random();
		
		compareScore();
		
		// With density 2, view width 1080 and bitmap width 100, the bound is 1080 - 100 - 100 =
		// 880, so x lies in 60..939; a non-positive bound makes nextInt throw.
		x = (int) (30 * theGameView.getDensity() + rnd.nextInt((int) (theGameView.getWidth() - width - 50 * theGameView.getDensity())));
		y = (int) (30 * theGameView.getDensity() + rnd.nextInt((int) (theGameView.getHeight() - height - 50 * theGameView.getDensity())));
		// With the defaults and density 2 each speed lies in -12..16; 0 is possible, leaving the
		// sprite still on that axis.
		ySpeed = (int) ((rnd.nextInt(spriteSpeed) - spriteSpeedMalus) * theGameView.getDensity());
		xSpeed = (int) ((rnd.nextInt(spriteSpeed) - spriteSpeedMalus) * theGameView.getDensity());
	}
		
	private void bounceOff()
	{
		// Reverses before stepping when the next step would come within 10 density units of the
		// right edge or pass the left margin.
		if(x + 10 * theGameView.getDensity() > theGameView.getWidth() - width - xSpeed || (x  + xSpeed) < 10 * theGameView.getDensity())
		{
			xSpeed = -xSpeed;
		}
		
		x = x + xSpeed;
		
		if(y + 10 * theGameView.getDensity() > theGameView.getHeight() - height - ySpeed || (y + ySpeed) < 10 * theGameView.getDensity())
		{
			ySpeed = -ySpeed;
		}
		
		y = y + ySpeed;
		
		// With one column this is always 0.
		currentFrame = ++currentFrame % BMP_COLUMNS;
	}
	
	@SuppressLint("DrawAllocation")
	public void onSDraw(Canvas canvas) 
	{	
		// Moving inside the draw call ties movement speed to the frame rate.
		bounceOff();
		
		//Passt sich dem Sprite an, um den Bereich auszuschneiden
		int srcX = currentFrame * width;
		int srcY = getAnimationRow() * height;
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);

		//Zielbereich an der aktuellen Position des Sprites
		Rect dst = new Rect(x, y, x + width, y + height);
		canvas.drawBitmap(bmp, src, dst, null);
	}
	
	private int getAnimationRow() 
	{
		// atan2 divided by a quarter turn, plus 2, gives a value in 0..4; modulo one row it is
		// always 0.
		double dirDouble = (Math.atan2(xSpeed, ySpeed) / (Math.PI / 2)) + 2; 
		int spriteDir = (int) Math.round(dirDouble) % BMP_ROWS;
		return DIRECTION_TO_SPRITE_SHEET[spriteDir];
	}

	public boolean isTouched(float x2, float y2) 
	{
		// The bounds are strict, so a touch exactly on an edge is not a hit.
		return x2 > x && x2 < x + width && y2 > y && y2 < y + height;
	}
	
	/**
	 * Called only from the constructor, so a sprite keeps the speed range of its creation time;
	 * difficulties other than 1 to 3 keep the defaults.
	 */
	public void compareScore()
	{
	//Schwierigkeit: 1
	if(theGameView.difficulty == 1)
	{
		// The strict test means a score of exactly 50 keeps the defaults.
		if(theGameView.getScore() > 50)
		{
			if(theGameView.getScore() >= 50 && theGameView.getScore() < 100)
			{
				spriteSpeed = 20;
				spriteSpeedMalus = 8;
			}
			
			if(theGameView.getScore() >= 100 && theGameView.getScore() < 150)
			{
				spriteSpeed = 25;
				spriteSpeedMalus = 10;
			}
			
			if(theGameView.getScore() >= 150 && theGameView.getScore() < 200)
			{
				spriteSpeed = 30;
				spriteSpeedMalus = 12;
			}
			
			if(theGameView.getScore() >= 200)
			{
				spriteSpeed = 40;
				spriteSpeedMalus = 16;
			}
		}
	}
	
	//Schwierigkeit: 2
	else if(theGameView.difficulty == 2)
	{
		if(theGameView.getScore() > 25)
		{
			if(theGameView.getScore() >= 25 && theGameView.getScore() < 50)
			{
				spriteSpeed = 20;
				spriteSpeedMalus = 8;
			}
			
			if(theGameView.getScore() >= 50 && theGameView.getScore() < 75)
			{
				spriteSpeed = 25;
				spriteSpeedMalus = 10;
			}
			
			if(theGameView.getScore() >= 75 && theGameView.getScore() < 100)
			{
				spriteSpeed = 30;
				spriteSpeedMalus = 12;
			}
			
			if(theGameView.getScore() >= 100)
			{
				spriteSpeed = 40;
				spriteSpeedMalus = 16;
			}
		}
	}
	
	//Schwierigkeit: 3
	else if(theGameView.difficulty == 3)
	{
		// A score of 0 keeps the defaults; 1 already picks 20 and 8.
		if(theGameView.getScore() >= 1 && theGameView.getScore() < 25)
		{
			spriteSpeed = 20;
			spriteSpeedMalus = 8;
		}
		
		if(theGameView.getScore() >= 25 && theGameView.getScore() < 50)
		{
			spriteSpeed = 30;
			spriteSpeedMalus = 12;
		}
		
		if(theGameView.getScore() >= 50 && theGameView.getScore() < 75)
		{
			spriteSpeed = 40;
			spriteSpeedMalus = 16;
		}
		
		if(theGameView.getScore() >= 75 && theGameView.getScore() < 100)
		{
			spriteSpeed = 50;
			spriteSpeedMalus = 20;
		}
		
		if(theGameView.getScore() >= 100)
		{
			spriteSpeed = 60;
			spriteSpeedMalus = 24;
		}
	}
	}
}
