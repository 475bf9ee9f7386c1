/*
 * Lists bag items by type in one ListView, with six toggle buttons acting as a single-choice tab
 * bar for types 1 to 6. Each tab press rebuilds the adapter from
 * BagList.getBagList().getBagByType. refreshCapacity copies the bag size into AppState.userData
 * when the activity is created and each time it restarts. A "bait" extra equal to "1" switches the
 * list to type 5 and makes a back press open ActivityPond instead of the menu.
 */
package com.callenia.online;

import app.ui.AppState;
import app.ui.BagItemLongClickListener;
import app.ui.ItemClickListener;

import app.adapters.ItemListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.callenia.online.util.BagList;

public class ActivityBag extends Activity {
   public ActivityBag activity;
   public ToggleButton toggleButton1;
   public ToggleButton toggleButton2;
   public ToggleButton toggleButton3;
   public ToggleButton toggleButton4;
   public ToggleButton toggleButton5;
   public ToggleButton toggleButton6;
   public ListView bagList;
   public static final Object lock = new Object();

   /**
    * Each case checks only the pressed button, unchecks the other five and loads the matching
    * type, so bag_toggleButton3 shows getBagByType(3); an id outside the six buttons changes
    * nothing.
    */
   public void onToggClick(View v) {
      switch(v.getId()) {
      case R.id.bag_toggleButton1:
         this.toggleButton1.setChecked(true);
         this.toggleButton2.setChecked(false);
         this.toggleButton3.setChecked(false);
         this.toggleButton4.setChecked(false);
         this.toggleButton5.setChecked(false);
         this.toggleButton6.setChecked(false);
         this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(1), 0));
         break;
      case R.id.bag_toggleButton2:
         this.toggleButton1.setChecked(false);
         this.toggleButton2.setChecked(true);
         this.toggleButton3.setChecked(false);
         this.toggleButton4.setChecked(false);
         this.toggleButton5.setChecked(false);
         this.toggleButton6.setChecked(false);
         this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(2), 0));
         break;
      case R.id.bag_toggleButton3:
         this.toggleButton1.setChecked(false);
         this.toggleButton2.setChecked(false);
         this.toggleButton3.setChecked(true);
         this.toggleButton4.setChecked(false);
         this.toggleButton5.setChecked(false);
         this.toggleButton6.setChecked(false);
         this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(3), 0));
         break;
      case R.id.bag_toggleButton4:
         this.toggleButton1.setChecked(false);
         this.toggleButton2.setChecked(false);
         this.toggleButton3.setChecked(false);
         this.toggleButton4.setChecked(true);
         this.toggleButton5.setChecked(false);
         this.toggleButton6.setChecked(false);
         this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(4), 0));
         break;
      case R.id.bag_toggleButton5:
         this.toggleButton1.setChecked(false);
         this.toggleButton2.setChecked(false);
         this.toggleButton3.setChecked(false);
         this.toggleButton4.setChecked(false);
         this.toggleButton5.setChecked(true);
         this.toggleButton6.setChecked(false);
         this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(5), 0));
         break;
      case R.id.bag_toggleButton6:
         this.toggleButton1.setChecked(false);
         this.toggleButton2.setChecked(false);
         this.toggleButton3.setChecked(false);
         this.toggleButton4.setChecked(false);
         this.toggleButton5.setChecked(false);
         this.toggleButton6.setChecked(true);
         this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(6), 0));
      }

   }

   /**
    * Static, so it needs no activity instance; any exception while reading the bag size stores a
    * capacity of 0 instead of propagating.
    */
   public static void refreshCapacity() {
      try {
         AppState.userData.setBcap(BagList.getBagList().size());
      } catch (Exception e) {
         AppState.userData.setBcap(0);
      }

   }

   @Override
   public final void onResume() {
      super.onResume();
      try {
         // A missing extra makes getStringExtra return null, so compareTo throws and the empty
         // catch leaves the current tab as it is.
         if (this.getIntent().getStringExtra("bait").compareTo("1") == 0) {
            this.onToggClick(this.toggleButton5);
         }
      } catch (Exception e) {
      }

   }

   @Override
   public final void onBackPressed() {
      // There are three outcomes: bait "1" opens ActivityPond, a missing extra throws and opens
      // ActivityMenu, and any other value opens nothing; the finally block finishes this activity
      // in every case.
      try {
         if (this.getIntent().getStringExtra("bait").compareTo("1") == 0) {
            this.startActivity(new Intent(this, ActivityPond.class));
         }
      } catch (Exception e) {
         Log.d("TAG", "No intent");
         this.startActivity(new Intent(this, ActivityMenu.class));
      } finally {
         this.finish();
      }

   }

   @Override
   public final void onRestart() {
      super.onRestart();
      // Recomputes the capacity on each return to this activity, so the stored value follows the
      // current bag size.
      refreshCapacity();
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.bag, menu);
      return true;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_bag);
      this.activity = this;
      this.toggleButton1 = (ToggleButton)this.findViewById(R.id.bag_toggleButton1);
      this.toggleButton2 = (ToggleButton)this.findViewById(R.id.bag_toggleButton2);
      this.toggleButton3 = (ToggleButton)this.findViewById(R.id.bag_toggleButton3);
      this.toggleButton4 = (ToggleButton)this.findViewById(R.id.bag_toggleButton4);
      this.toggleButton5 = (ToggleButton)this.findViewById(R.id.bag_toggleButton5);
      this.toggleButton6 = (ToggleButton)this.findViewById(R.id.bag_toggleButton6);
      this.toggleButton1.setChecked(true);
      // These margins use the screen size minus 60; for 1080x1920 that is 1020x1860, giving left
      // 101, top 59, right 104 and bottom 82 after the truncating casts and the small offsets.
      int dw = AppState.screenWidth - 60;
      int dh = AppState.screenHeight - 60;

      try {
         if (this.getIntent().getStringExtra("bait").compareTo("1") == 0) {
            this.onToggClick(this.toggleButton5);
         }
      } catch (Exception e) {
      }

      this.bagList = (ListView)this.findViewById(R.id.bag_listview);
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)this.bagList.getLayoutParams();
      p.setMargins((int)((double)dw * 0.1D) - 1, (int)((double)dh * 0.031D) + 2, (int)((double)dw * 0.1D) + 2, (int)((double)dh * 0.044D) + 1);
      this.bagList.setLayoutParams(p);
      Log.d("TAG", "" + AppState.crafts.size());
      // Starts on type 1 to match toggleButton1 being checked above; onResume then switches to
      // type 5 when the bait extra is "1".
      this.bagList.setAdapter(new ItemListAdapter(this, BagList.getBagList().getBagByType(1), 0));
      refreshCapacity();
      // Mode 1 of ItemClickListener handles taps, while long presses go to
      // BagItemLongClickListener.
      ItemClickListener itemClickListener = new ItemClickListener(this, 1);
      this.bagList.setOnItemClickListener(itemClickListener);
      BagItemLongClickListener listener = new BagItemLongClickListener(this);
      this.bagList.setOnItemLongClickListener(listener);
   }
}
