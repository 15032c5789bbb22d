/*
 * Shows a splash screen, then either a full-screen how-to-play dialog or a timed handoff to
 * MenuActivity. onCreate picks the background from stored settings and writes default settings on
 * the first launch. It then branches on the stored "START" flag: false starts openMenu's timer
 * thread right away, true shows the dialog, whose button hides it and starts the same timer. The
 * checkbox in the dialog writes "START" back, and onDestroy interrupts the timer so a destroyed
 * splash never launches the menu.
 */
package com.lorriza.chooseone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashActivity extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener
{
	Button bshMenu;
	TextView tvAnleitung;
	CheckBox cbShowStart;
	LinearLayout layout;
	
	private boolean firstStart; // Ob es der erste Start der neuen App/Version ist

	private Dialog settings_howtoplay;
	/**
	 * Set only by openMenu; interrupting it during its sleep skips the menu launch.
	 */
	private Thread logoTimer;
	private final RectF rectF = new RectF();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		layout = (LinearLayout) findViewById(R.id.llSplash); 
		
		// readBackgroundSkin returns only 0 or 1, so the default branch is not reached with the
		// current reader.
		switch (readBackgroundSkin())
		{
			case 0:
			{
				layout.setBackgroundResource(R.drawable.bg0);
				break;
			}
			
			case 1:
			{
				layout.setBackgroundResource(R.drawable.bg1);
				break;
			}
			
			default:
				break;
		}
		
		// Its side effect sets the firstStart field tested below, so this call must come before
		// the if.
		readFirstStart();
		
		if (firstStart)
		{
			// Clearing FIRSTSTART makes this block run once per data set, and setting START to
			// true makes the guide appear on this first launch.
			saveSoundToggleState(true);
			saveVibrationToggleState(true);
			writeShowStart(true);
			writeFirstStart(false);
			writeBackgroundImageState(true);
		}		
		
		//Wurde die Spielanleitung bereits beim Start gezeigt/ de/aktiviert?
				if (!readShowStart())
				{
					// No guide: go straight to the two-second timed handoff.
					openMenu();
				}
				
				else
				{
					//Spielanleitung wird gezeigt
					settings_howtoplay = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					settings_howtoplay.setContentView(R.layout.settings_howtoplay);
					settings_howtoplay.hide();
					settings_howtoplay.setOnDismissListener(this);

					//RahmenButtons
					bshMenu = (Button) settings_howtoplay.findViewById(R.id.bshMenu);
					bshMenu.setOnClickListener(this);
					
					tvAnleitung = (TextView) settings_howtoplay.findViewById(R.id.tvAnleitung);
					tvAnleitung.setMovementMethod(new ScrollingMovementMethod());
					
					cbShowStart = (CheckBox) settings_howtoplay.findViewById(R.id.cbShowStart);
					cbShowStart.setOnClickListener(this);
					// This branch runs only when START is true, so a ticked box matches the stored
					// value; unticking writes false and the next launch skips the guide.
					cbShowStart.setChecked(true);
						
					settings_howtoplay.show();
				}
	}

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
	}

	/**
	 * A splash that is left, or made anew, opens no menu from its timer and takes its dialog's
	 * window along.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (logoTimer != null)
		{
			logoTimer.interrupt();
		}
		if (settings_howtoplay != null)
		{
			settings_howtoplay.dismiss();
		}
	}


	private boolean readShowStart()
	{
		SharedPreferences prefs = getSharedPreferences("GAME", MODE_PRIVATE);
		// An absent key reads as false, but the first-start block writes true before this is first
		// read.
		return prefs.getBoolean("START", false);
	}
	
	//Beibehalten Option, dass die Anleitung beim Start angezeigt wird.
	private void writeShowStart(boolean showState)
	{
		SharedPreferences prefs = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("START", showState);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}
	
	private void writeFirstStart(boolean firstStart)
	{
		SharedPreferences prefs = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("FIRSTSTART", firstStart);
		editor.commit();
	}

	private boolean readFirstStart()
	{
		SharedPreferences prefs = getSharedPreferences("GAME", MODE_PRIVATE);
		// An absent key reads as true, which marks a first launch.
		this.firstStart = prefs.getBoolean("FIRSTSTART", true);
		return firstStart;
	}
	
	public void writeBackgroundImageState(boolean backgroundImageState)
	{
		// Stored in the "MENU" file, not "GAME", so any reader must open "MENU".
		SharedPreferences prefs = getSharedPreferences("MENU", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("BackgroundImageState", backgroundImageState);
		editor.commit();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{

			case R.id.bshMenu:
			{
				// Only hidden here; onDestroy dismisses it once finish() ends the activity.
				settings_howtoplay.hide();
				
				openMenu();
				
				break;
			}
			
			case R.id.cbShowStart: 
			{			
				//AMBEIBEHALTEN DER START ANLEITUNG
				writeShowStart(cbShowStart.isChecked()); 
				
				break;
			}
			default:
				break;		
		}
	}
		
	private void openMenu()
	{
		logoTimer = new Thread() 
		{								
			@Override
			public void run() 
			{
				try 
				{
					//Länge des einblendens bis zur weiterleitung zum Menu
					sleep(2000);
									
					//startet MenuActivity
					Intent menuIntent = new Intent( SplashActivity.this, MenuActivity.class); 	
					SplashActivity.this.startActivity(menuIntent);
					// finish() removes the splash, so Back from the menu does not return here.
					SplashActivity.this.finish();
				} 
				catch (InterruptedException e) 
				{
					// Reached when onDestroy interrupts the sleep; no menu is started.
					e.printStackTrace();
				}				
			}
		};
		logoTimer.start();
	}

	public void saveSoundToggleState(boolean soundToggleState)
	{
		SharedPreferences prefs = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("soundToggleState", soundToggleState);
		editor.commit();
	}
	
	public void saveVibrationToggleState(boolean vibrationToggleState)
	{
		SharedPreferences prefs = getSharedPreferences("GAME", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("vibrationToggleState", vibrationToggleState);
		editor.commit();
		
	}
	
	private int readBackgroundSkin()
	{
		SharedPreferences prefs = getSharedPreferences("BackgroundSkin", MODE_PRIVATE);
		
		// An absent key or any stored value other than 0 or 1 yields 0.
		if (prefs.getInt("BackgroundSkin", 0) == 0 || prefs.getInt("BackgroundSkin", 0) == 1)
		{
			return prefs.getInt("BackgroundSkin", 0);
		}
		
		else return 0;
	}
}
