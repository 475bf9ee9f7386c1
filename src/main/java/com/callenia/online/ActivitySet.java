/*
 * Settings screen backed by the preferences file "set". onCreate scales the scroll view margins to
 * the screen size, opens the preferences and one shared editor, and ticks each checkbox from its
 * stored value. Each click handler writes one checkbox's state under its key and commits at once.
 * ctransp also applies the choice to the chat right away, and cnotify starts notification delivery
 * when it is switched on. Back starts a new menu screen and finishes this one.
 */
package com.callenia.online;

import app.ui.AppState;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.callenia.online.chat.Chat;
import com.callenia.online.util.FishService;
import com.callenia.online.util.JobUtil;
import com.callenia.online.util.NotifyJobService;

public class ActivitySet extends Activity {

	public CheckBox soundCheck;
	public CheckBox vibroCheck;
	public CheckBox notifyCheck;
	public CheckBox taskCheck;
	public CheckBox vibroLineCheck;
	public CheckBox chatTransparentCheck;
	public CheckBox xpLineCheck;
	public CheckBox tyanOnCheck;
	public SharedPreferences prefs;
	/**
	 * A single editor created in onCreate and reused by every handler, so the handlers rely on
	 * onCreate having run.
	 */
	public SharedPreferences.Editor prefsEditor;

	/**
	 * The View argument is unused. The result equals putBoolean("vibro", vibroCheck.isChecked()).
	 */
	public void cv(View v) {
		if(vibroCheck.isChecked())
			prefsEditor.putBoolean("vibro", true);
		else
			prefsEditor.putBoolean("vibro", false);

		// commit writes synchronously, so the value is stored even if the screen is left straight
		// after.
		prefsEditor.commit();
	}

	public void cs(View v) {
		if(soundCheck.isChecked())
			prefsEditor.putBoolean("Sound", true);
		else
			prefsEditor.putBoolean("Sound", false);

		prefsEditor.commit();
	}
	
	public void ctask(View v) {
		if(taskCheck.isChecked())
			prefsEditor.putBoolean("Task", true);
		else
			prefsEditor.putBoolean("Task", false);

		prefsEditor.commit();
	}
	
	public void cvline(View v) {
		if(vibroLineCheck.isChecked())
			prefsEditor.putBoolean("vibroline", true);
		else
			prefsEditor.putBoolean("vibroline", false);

		prefsEditor.commit();
	}
	
	/**
	 * Besides saving, the choice is applied at once to the Chat instance.
	 */
	public void ctransp(View v) {
		if(chatTransparentCheck.isChecked())
		{
			prefsEditor.putBoolean("chat_transp", true);
			Chat.getInstance().setChatTransparent();
		}
		else
		{
			prefsEditor.putBoolean("chat_transp", false);
			Chat.getInstance().setChatNoTransparent();
		}

		prefsEditor.commit();
	}
	
	public void cxpline(View v) {
		if(xpLineCheck.isChecked())
			prefsEditor.putBoolean("xpline", true);
		else
			prefsEditor.putBoolean("xpline", false);

		prefsEditor.commit();
	}
	
	public void ctyan_on(View v) {
		if(tyanOnCheck.isChecked())
			prefsEditor.putBoolean("tyan_on", true);
		else
			prefsEditor.putBoolean("tyan_on", false);

		prefsEditor.commit();
	}
	
	/**
	 * Switching on starts delivery the same way ActivityMenu.onCreate does: job service on API 26
	 * and later, FishService before. Switching off only stores false, and no service is stopped
	 * here.
	 */
	public void cnotify(View v) {
		if(notifyCheck.isChecked())
		{
			prefsEditor.putBoolean("notify", true);
			
			if (Build.VERSION.SDK_INT >= 26) {
				Intent service = new Intent(getApplicationContext(), NotifyJobService.class);
			    getApplicationContext().startService(service);
			    JobUtil.scheduleJob(getApplicationContext());
			  	} else {
			  		startService(new Intent(this, FishService.class));
			  	}
		}
		else
			prefsEditor.putBoolean("notify", false);

		prefsEditor.commit();
	}

	@Override
	public final void onBackPressed(){
		Intent intent = new Intent(this, ActivityMenu.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		ScrollView scroll = (ScrollView)findViewById(R.id.set_lay_cont);
		ViewGroup.MarginLayoutParams mparams = (ViewGroup.MarginLayoutParams)scroll.getLayoutParams();
		// Margins scale with the screen size: left width × 0.099, top height × 0.031 + 1,
		// right width × 0.1, bottom height × 0.046. Width 1000 and height 2000 give 99, 63, 100 and
		// 92.
		mparams.setMargins((int)Math.round(AppState.screenWidth*0.099), (int)Math.round(AppState.screenHeight*0.031+1), (int)Math.round(AppState.screenWidth*0.1), (int)Math.round(AppState.screenHeight*0.046));
		scroll.setLayoutParams(mparams);

		// Keys are case-sensitive and must match the handlers exactly: "Sound" and "Task" are
		// capitalised, the rest are not.
		prefs = getSharedPreferences("set",MODE_PRIVATE);
		prefsEditor = prefs.edit();

		taskCheck = (CheckBox)findViewById(R.id.set_task);
		soundCheck = (CheckBox)findViewById(R.id.set_checkSound);
		vibroCheck = (CheckBox)findViewById(R.id.set_checkVibro);
		vibroLineCheck = (CheckBox)findViewById(R.id.set_vibro_line);
		notifyCheck = (CheckBox)findViewById(R.id.set_notify);
		chatTransparentCheck = (CheckBox)findViewById(R.id.set_chat_transpaent);
		xpLineCheck = (CheckBox)findViewById(R.id.set_xp_line);
		tyanOnCheck = (CheckBox)findViewById(R.id.set_tyan_on);
		
		// Defaults are true for every key except "chat_transp", so before any save every box but
		// chat transparency starts ticked.
		boolean task_check = prefs.getBoolean("Task", true);
		boolean sound_check = prefs.getBoolean("Sound", true);
		boolean vibro_check = prefs.getBoolean("vibro", true);
		boolean vibro_line_check = prefs.getBoolean("vibroline", true);
		boolean notify_check = prefs.getBoolean("notify", true);
		boolean transp_check = prefs.getBoolean("chat_transp", false);
		boolean xp_line_check = prefs.getBoolean("xpline", true);
		boolean tyan = prefs.getBoolean("tyan_on", true);
		
		// Equivalent to setChecked(task_check). setChecked does not fire the onClick handlers, so
		// nothing is written back while loading.
		if(task_check)
			taskCheck.setChecked(true);
		else
			taskCheck.setChecked(false);
		
		if(sound_check)
			soundCheck.setChecked(true);
		else
			soundCheck.setChecked(false);

		if(vibro_check)
			vibroCheck.setChecked(true);
		else
			vibroCheck.setChecked(false);

		if(vibro_line_check)
			vibroLineCheck.setChecked(true);
		else
			vibroLineCheck.setChecked(false);

		if(notify_check)
			notifyCheck.setChecked(true);
		else
			notifyCheck.setChecked(false);

		if(transp_check)
			chatTransparentCheck.setChecked(true);
		else
			chatTransparentCheck.setChecked(false);
		
		if(xp_line_check)
			xpLineCheck.setChecked(true);
		else
			xpLineCheck.setChecked(false);

		if(tyan)
			tyanOnCheck.setChecked(true);
		else
			tyanOnCheck.setChecked(false);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Inflates the about menu resource, and returning true lets the menu show.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

}
