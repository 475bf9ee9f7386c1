/*
 * Shows an about screen with two external links opened through ACTION_VIEW intents, plus an
 * in-screen help list that takes the place of the main layout. onCreate sizes the about frame from
 * the screen size kept in AppState, hides all three views and starts LoadingTask. onClick_help and
 * onBackPressed then switch between the main layout and the help list, and a back press while the
 * help list is hidden returns to ActivityMenu.
 */
package com.callenia.online;

import app.ui.AppState;
import app.ui.ItemClickListener;
import app.ui.LoadingTask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ActivityAbout extends Activity {
   public ActivityAbout activity;
   public LinearLayout mainLayout;
   public ListView helpList;
   public FrameLayout aboutLayout;
   public static final Object lock = new Object();
   public static ArrayList faqList;

   public void onClick_site(View v) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri data = Uri.parse("http://anglerapp.example/");
      intent.setData(data);
      this.startActivity(intent);
   }

   public void onClick_desc(View v) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri data = Uri.parse("http://anglerapp.example/game/faq_game.php");
      intent.setData(data);
      this.startActivity(intent);
   }

   public void onClick_help(View v) {
      // The main layout and the help list are kept mutually exclusive, and onBackPressed reverses
      // this pair of calls.
      this.mainLayout.setVisibility(View.GONE);
      this.helpList.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onBackPressed() {
      if (this.helpList.getVisibility() == View.VISIBLE) {
         this.helpList.setVisibility(View.GONE);
         this.mainLayout.setVisibility(View.VISIBLE);
      } else {
         this.startActivity(new Intent(this, ActivityMenu.class));
         this.finish();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_about);
      this.activity = this;
      this.aboutLayout = (FrameLayout)this.findViewById(R.id.about_layout);
      ViewGroup.LayoutParams layoutParams = this.aboutLayout.getLayoutParams();
      int dw = AppState.screenWidth;
      int dh = AppState.screenHeight;
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)layoutParams;
      // Margins are fractions of the AppState screen size; for a 1080x1920 screen this gives left
      // 107, top round(59.52 + 1) = 61, right 108 and bottom 88.
      p.setMargins((int)Math.round((double)dw * 0.099D), (int)Math.round((double)dh * 0.031D + 1.0D), (int)Math.round((double)dw * 0.1D), (int)Math.round((double)dh * 0.046D));
      this.aboutLayout.setLayoutParams(p);
      this.aboutLayout.setVisibility(View.GONE);
      this.mainLayout = (LinearLayout)this.findViewById(R.id.about_layout_main);
      this.mainLayout.setVisibility(View.GONE);
      this.helpList = (ListView)this.findViewById(R.id.help_listView);
      this.helpList.setVisibility(View.GONE);
      (new LoadingTask(this)).execute();
      // Mode 0 of ItemClickListener serves the help list; the bag and fish bag screens pass 1 and
      // 2.
      ItemClickListener itemClickListener = new ItemClickListener(this, 0);
      this.helpList.setOnItemClickListener(itemClickListener);
   }
}
