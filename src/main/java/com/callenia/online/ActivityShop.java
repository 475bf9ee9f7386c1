/*
 * Shows the shop screen, where six mutually exclusive toggle buttons choose what one ListView
 * lists. Toggles one to five each put an AppState item list into the ListView through a new
 * ItemListAdapter. Toggle six hides the list and shows a scrollable sub-category panel, whose
 * onSub handlers hide the panel again and show their own list. onCreate must run before any
 * handler, because it looks up every view field the handlers use and fills the top bar with money
 * values from AppState.userData.
 */
package com.callenia.online;

import app.ui.DialogActionListener;
import app.ui.AppState;
import app.ui.ItemClickListener;
import app.adapters.ItemListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callenia.online.models.ShopItem;
import com.callenia.online.util.Customise;

public class ActivityShop extends Activity  {
	public ActivityShop shopActivity;
	public ToggleButton firstToggle;
	public ToggleButton secondToggle;
	public ToggleButton thirdToggle;
	public ToggleButton fourthToggle;
	public ToggleButton fifthToggle;
	public ToggleButton sixthToggle;
	public ProgressDialog progressDialog;
	public ListView itemList;
	
	public TextView moneyView;
	public TextView premiumMoneyView;
	public int currency;
	public int capacity;
	public int maxCapacity;
	
	/**
	 * The dialog cannot be cancelled, so neither back nor a touch outside closes it; only the
	 * negative button ends it, and that button's listener receives the given activity. Being
	 * static, it can be called with any ActivityShop instance.
	 */
	public static void showShopMessage(ActivityShop shopActivity, String message) {
		AlertDialog.Builder builder = Customise.getDialogBuilder(shopActivity);
		builder.setTitle("Магазин").setMessage(message).setCancelable(false).setNegativeButton("Понятно", new DialogActionListener(10, shopActivity));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Holds the sub-category panel, which is visible only while toggle six is the selected
	 * category.
	 */
	public ScrollView categoryScroll;
	
	@Override
	public final void onBackPressed() {
		// Both conditions together mean a sub-category list opened from the panel is showing, so
		// back returns to the panel. With toggles one to five, or with the panel itself showing,
		// back leaves the shop.
		if(itemList.getVisibility() == View.VISIBLE && sixthToggle.isChecked())
		{
			itemList.setVisibility(View.GONE);
			categoryScroll.setVisibility(View.VISIBLE);
		}
		else
		{
			// Finishing after starting the menu removes the shop from the back stack, so back from
			// the menu does not return here.
			startActivity(new Intent(this,ActivityMenu.class));
			finish();
		}
		return;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// A dialog still showing is dismissed before the activity leaves the foreground, and the
		// field is cleared so a later pause does not touch the old dialog.
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = null;		
	}
	
	@Override
	public final void onResume() {
		super.onResume();

	}

	@Override
	public final void onStart() {
		super.onStart(); 
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_shop);
		shopActivity = this;
		firstToggle = (ToggleButton) findViewById(R.id.shop_toggleButton1);
		secondToggle = (ToggleButton) findViewById(R.id.shop_toggleButton2);
		thirdToggle = (ToggleButton) findViewById(R.id.shop_toggleButton3);
		fourthToggle = (ToggleButton) findViewById(R.id.shop_toggleButton4);
		fifthToggle = (ToggleButton) findViewById(R.id.shop_toggleButton5);
		sixthToggle = (ToggleButton) findViewById(R.id.shop_toggleButton6);
		// Toggle one starts checked to match the rod list that the adapter gets at the end of
		// onCreate.
		firstToggle.setChecked(true);
		
		moneyView = (TextView) findViewById(R.id.top_money);
		premiumMoneyView = (TextView) findViewById(R.id.top_rmoney);
		// Appending to an empty string turns the int into text, since setText with an int argument
		// would be read as a resource id.
		moneyView.setText(AppState.userData.getMoney()+"");
		premiumMoneyView.setText(AppState.userData.getRmoney()+"");

		// These are read only once here, and no method in this class updates them later.
		capacity = AppState.userData.getBcap();
		maxCapacity = AppState.userData.getMbcap();
		((Button) findViewById(R.id.top_chat_butt)).setVisibility(View.GONE);
		
		// Both margin bases are offsets from AppState values, and every margin below scales with
		// them. For example, a screen width of 1065 and height of 1060 give 1000 for each.
		final int marginWidth = AppState.screenWidth - 65;
		final int marginHeight = AppState.screenHeight - 60;
		
		categoryScroll = (ScrollView) findViewById(R.id.shop_scroolview);
		// The panel starts hidden and only appears when toggle six is chosen.
		categoryScroll.setVisibility(View.GONE);
		ViewGroup.MarginLayoutParams catScrollParams = (ViewGroup.MarginLayoutParams) categoryScroll.getLayoutParams();
		// Margins are left, top, right and bottom. With both bases at 1000 they come to 32,
		// 1+13=14, 41 and 20.
		catScrollParams.setMargins((int)Math.round(marginWidth*0.031746),1+(int)Math.round(marginHeight*0.013468),(int)Math.round(marginWidth*0.04126984),(int)Math.round(marginHeight*0.02020202));
		categoryScroll.setLayoutParams(catScrollParams);
		
		itemList = (ListView) findViewById(R.id.shop_listview);
		ViewGroup.MarginLayoutParams itemListParams = (ViewGroup.MarginLayoutParams) itemList.getLayoutParams();
		// With both bases at 1000 they come to round(96.5)=97, round(31+1.0)=32, 107 and 46, so
		// the list sits further inside than the panel.
		itemListParams.setMargins((int)Math.round(marginWidth*0.0965),(int)Math.round(marginHeight*0.031+1.0),(int)Math.round(marginWidth*0.107),(int)Math.round(marginHeight*0.046));
		itemList.setLayoutParams(itemListParams);
		
		@SuppressWarnings("unchecked")
		ItemListAdapter adapter = new ItemListAdapter(this, AppState.rodItems, 4);
		itemList.setAdapter(adapter);

		// The click listener is set once and stays in place for every adapter swapped in later,
		// because setAdapter does not replace it.
		itemList.setOnItemClickListener(new ItemClickListener(this, 3));
	}
	
	/**
	 * Each onSub handler hides the panel, puts a new adapter on the list and shows the list.
	 * Toggle six stays checked, so back then returns to the panel.
	 */
	public void onSubCapacity(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		
		@SuppressWarnings("unchecked")
		ItemListAdapter adapter = new ItemListAdapter(this, AppState.capacityItems, 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);
	}

	public void onSubDocs(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		// The docs, gain and instrument lists are rebuilt by ShopItem on every open, while the
		// other categories reuse AppState lists.
		ItemListAdapter adapter = new ItemListAdapter(this, ShopItem.docsParse(), 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);
	}

	public void onSubExchange(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		@SuppressWarnings("unchecked")
		ItemListAdapter adapter = new ItemListAdapter(this, AppState.exchangeItems, 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);	
	}

	public void onSubFeed(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		@SuppressWarnings("unchecked")
		ItemListAdapter adapter = new ItemListAdapter(this, AppState.feedItems, 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);
	}

	public void onSubGain(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		ItemListAdapter adapter = new ItemListAdapter(this, ShopItem.gainParse(), 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);
	}

	public void onSubInstruments(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		ItemListAdapter adapter = new ItemListAdapter(this, ShopItem.instParse(), 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);	
	}
	
	public void onSubRepPac(View v)
	{
		categoryScroll.setVisibility(View.GONE);
		@SuppressWarnings("unchecked")
		ItemListAdapter adapter = new ItemListAdapter(this, AppState.repairKitItems, 4);
		itemList.setAdapter(adapter);
		itemList.setVisibility(View.VISIBLE);		
	}

	/**
	 * The clicked view's id picks the branch, and an id matching none of the six toggles changes
	 * nothing.
	 */
	public void onToggClick(View v)
	{
		int id = v.getId();
		if(id == R.id.shop_toggleButton1)
		{
			categoryScroll.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);
			// All six checked states are set explicitly, so only the clicked toggle stays on.
			// Without this, clicking a toggle that is already checked would flip it off, and the
			// others would keep their state.
			firstToggle.setChecked(true);
			secondToggle.setChecked(false);
			thirdToggle.setChecked(false);
			fourthToggle.setChecked(false);
			fifthToggle.setChecked(false);
			sixthToggle.setChecked(false);
			@SuppressWarnings("unchecked")
			ItemListAdapter adapter = new ItemListAdapter(this, AppState.rodItems, 4);
			itemList.setAdapter(adapter);
		}
		else if(id == R.id.shop_toggleButton2)
		{
			categoryScroll.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);
			firstToggle.setChecked(false);
			secondToggle.setChecked(true);
			thirdToggle.setChecked(false);
			fourthToggle.setChecked(false);
			fifthToggle.setChecked(false);
			sixthToggle.setChecked(false);
			@SuppressWarnings("unchecked")
			ItemListAdapter adapter = new ItemListAdapter(this, AppState.reelItems, 4);
			itemList.setAdapter(adapter);
		}
		else if(id == R.id.shop_toggleButton3)
		{
			categoryScroll.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);
			firstToggle.setChecked(false);
			secondToggle.setChecked(false);
			thirdToggle.setChecked(true);
			fourthToggle.setChecked(false);
			fifthToggle.setChecked(false);
			sixthToggle.setChecked(false);
			@SuppressWarnings("unchecked")
			ItemListAdapter adapter = new ItemListAdapter(this, AppState.lineItems, 4);
			itemList.setAdapter(adapter);
		}
		else if(id == R.id.shop_toggleButton4)
		{
			categoryScroll.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);
			firstToggle.setChecked(false);
			secondToggle.setChecked(false);
			thirdToggle.setChecked(false);
			fourthToggle.setChecked(true);
			fifthToggle.setChecked(false);
			sixthToggle.setChecked(false);
			@SuppressWarnings("unchecked")
			ItemListAdapter adapter = new ItemListAdapter(this, AppState.hookItems, 4);
			itemList.setAdapter(adapter);
		}
		else if(id == R.id.shop_toggleButton5)
		{
			categoryScroll.setVisibility(View.GONE);
			itemList.setVisibility(View.VISIBLE);
			firstToggle.setChecked(false);
			secondToggle.setChecked(false);
			thirdToggle.setChecked(false);
			fourthToggle.setChecked(false);
			fifthToggle.setChecked(true);
			sixthToggle.setChecked(false);
			@SuppressWarnings("unchecked")
			ItemListAdapter adapter = new ItemListAdapter(this, AppState.baitItems, 4);
			itemList.setAdapter(adapter);
		}
		else if(id == R.id.shop_toggleButton6)
		{
			// No adapter is set here, so the previous list stays on the hidden ListView until an
			// onSub handler replaces it.
			itemList.setVisibility(View.GONE);
			categoryScroll.setVisibility(View.VISIBLE);
			firstToggle.setChecked(false);
			secondToggle.setChecked(false);
			thirdToggle.setChecked(false);
			fourthToggle.setChecked(false);
			fifthToggle.setChecked(false);
			sixthToggle.setChecked(true);
		}

	}
}
