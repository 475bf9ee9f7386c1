/*
 * Records screen: it sets its layout, hides its window and hands loading to a RecordsLoadTask that
 * receives this activity. Back starts a new menu screen and finishes this one.
 */
package com.callenia.online;

import app.ui.RecordsLoadTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * userRecords and onlineRecords are static, so their contents outlive any single instance of this
 * screen.
 */
public class ActivityRecords extends Activity {

	public TabHost tabHost;
	public ActivityRecords recordsActivity;	
	public static ArrayList userRecords = new ArrayList();
	public static ArrayList onlineRecords = new ArrayList();
	public ListView onlineRecordsListView;
	public ListView userRecordsListView;

	@Override
	public final void onBackPressed(){
		Intent intent = new Intent(this, ActivityMenu.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records);
		// The window is hidden right after the layout is set, and this method does not make it
		// visible again.
		setVisible(false);

		recordsActivity = this;
		RecordsLoadTask recordsLoadTask = new RecordsLoadTask(this);
		recordsLoadTask.execute();
	}
}
