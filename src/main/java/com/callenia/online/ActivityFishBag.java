/*
 * Shows the fish bag list under a header row that gives the current number of fish against the
 * user's fish bag capacity. onCreate sets the list margins from the AppState screen size, adds the
 * header and calls refreshList, which rebuilds the adapter while keeping the scroll position.
 * showMessage raises a dialog that cannot be cancelled and is answered only through
 * DialogActionListener.
 */
package com.callenia.online;

import app.ui.AppState;
import app.ui.DialogActionListener;
import app.ui.ItemClickListener;

import app.adapters.FishBagAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.online.util.Customise;

public class ActivityFishBag extends Activity {
   public ActivityFishBag activity;
   public ListView fishList;
   public TextView headerText;
   public static int fishCount;
   public FishBagAdapter fishAdapter;
   public static final Object lock = new Object();

   /**
    * Rebuilds the adapter and the header text, then restores the scroll: the first visible
    * position and that row's pixel offset are read before setAdapter resets the list, so a list at
    * row 7 with its top 20 px above the padding comes back to row 7 at offset -20.
    */
   public final void refreshList() {
      int ind = 0;
      int top = 0;
      this.fishAdapter = new FishBagAdapter(this.activity);
      this.headerText.setText("Вместимость: " + Integer.toString(AppState.fishBagItems.size()) + "/" + AppState.userData.getFbcap());
      ind = this.fishList.getFirstVisiblePosition();
      View v = this.fishList.getChildAt(0);
      // A list with no visible child has no child 0, so the offset falls back to 0.
      top = v == null?0:v.getTop() - this.fishList.getPaddingTop();
      this.fishList.setAdapter(this.fishAdapter);
      this.fishList.setSelectionFromTop(ind, top);
   }

   @Override
   public final void onResume() {
      super.onResume();
   }

   public final void showMessage(String message) {
      AlertDialog.Builder dialog = Customise.getDialogBuilder(this.activity);
      dialog.setTitle("Садок").setMessage(message).setCancelable(false).setNegativeButton("Понятно", new DialogActionListener(3, this));
      dialog.create().show();
   }

   @Override
   public final void onBackPressed() {
      this.startActivity(new Intent(this, ActivityMenu.class));
      this.finish();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_fishbag);
      // This must be set before refreshList and showMessage run, because they build the adapter
      // and the dialog from this field.
      this.activity = this;
      this.fishList = (ListView)this.findViewById(R.id.fishbag_listview);
      int dw = AppState.screenWidth;
      int dh = AppState.screenHeight;
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)this.fishList.getLayoutParams();
      p.setMargins((int)Math.round((double)dw * 0.1D), (int)Math.round((double)dh * 0.031D) + 1, (int)Math.round((double)dw * 0.1D) + 3, (int)Math.round((double)dh * 0.044D) + 1);
      this.fishList.setLayoutParams(p);
      ListView mainList = this.fishList;
      String hText = "Вместимость: " + Integer.toString(AppState.fishBagItems.size()) + "/" + AppState.userData.getFbcap();
      View headerView = this.getLayoutInflater().inflate(R.layout.header, (ViewGroup)null);
      TextView headerTextView = (TextView)headerView.findViewById(R.id.textHeader);
      this.headerText = headerTextView;
      headerTextView.setTextColor(Color.BLACK);
      this.headerText.setText(hText);
      // Passing false makes the header row unselectable, but it still takes position 0 in the
      // list.
      mainList.addHeaderView(headerView, (Object)null, false);
      this.refreshList();
      ItemClickListener itemClickListener = new ItemClickListener(this, 2);
      this.fishList.setOnItemClickListener(itemClickListener);
   }
}
