/*
 * Shows the splash layout and then, from onCreate, starts splashTask, a DispatchTask built with
 * this activity, on a new background thread.
 */
package com.callenia.online;

import android.app.Activity;
import android.os.Bundle;

import app.loaders.DispatchTask;

public class ActivitySplash extends Activity {
	public final int delay = 1;
	
	public final DispatchTask splashTask = new DispatchTask(10, this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		Thread splashThread = new Thread(splashTask);
		splashThread.start();
	}
}
