/*
 * Main menu screen: it routes each menu button either to another screen or to a dialog, and it
 * prices the fish bag for sale. Views are bound to fields and to the shared Chat instance in
 * onCreate, and the chat binding is repeated in every onResume. onCreate also sets up background
 * notification delivery and a rating prompt. onResume always switches the client to room 0 before
 * marking the user in the room, and onPause undoes that flag and hides both chat panels.
 */
package com.callenia.online;

import app.ui.AppState;
import app.ui.ApiCompat;
import app.ui.MenuDialogListener;

import app.catalog.FishLookup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.online.chat.Chat;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.net.Client;
import com.callenia.online.util.Customise;
import com.callenia.online.util.FishService;
import com.callenia.online.util.FiveStarsDialog;
import com.callenia.online.util.JobUtil;
import com.callenia.online.util.NotifyJobService;

import app.loaders.DispatchTask;

import java.util.ArrayList;

/**
 * Main menu hub. It binds the chat to this screen, sets up notifications, and holds
 * AppState.inRoom true from the end of onResume until onPause.
 */
public class ActivityMenu extends Activity {

	public static final int NO_ID = 0;

	/**
	 * Set to this in onCreate and passed to Chat.InitInstance, so it is null until onCreate runs.
	 */
	public ActivityMenu menuInstance;
	public TextView bottomXp;
	public TextView bottomLv;
	public TextView topMoney;
	public TextView topRMoney;
	/**
	 * Milliseconds of the last back press that showed the exit toast. It starts at 0, so a first
	 * press can never exit.
	 */
	public long lastBackPressTime;

	/**
	 * Needs setContentView to have run, because every view is looked up in the current layout.
	 * onCreate and onResume both call it, which rebinds the chat to this screen after other
	 * screens were shown.
	 */
	public final void initChat()
	{
		Button chatButton = (Button)findViewById(R.id.top_chat_butt);
		Chat.InitInstance((LinearLayout)findViewById(R.id.chat_linear_layout),
				(LinearLayout)findViewById(R.id.chat_user_list_layout),
				(ListView)findViewById(R.id.chat_listview),
				(ListView)findViewById(R.id.chat_user_listview),
				(EditText)findViewById(R.id.chat_edit_mess),
				(Button)findViewById(R.id.chat_send_butt),
				(Button)findViewById(R.id.chat_ulist_butt),
				chatButton,
				(TextView)findViewById(R.id.chat_ul_pond),
				(TextView)findViewById(R.id.chat_ul_friends),
				(TextView)findViewById(R.id.chat_ul_ignor),
				(TextView)findViewById(R.id.chat_ul_team),
				menuInstance);
	}

	/**
	 * Each back press does only one thing. The open chat panel closes first, then the user list,
	 * and only after both is the two-second exit check reached.
	 */
	@Override
	public final void onBackPressed () {

		if(Chat.getInstance().isvisible())
		{
			Chat.getInstance().invisible();
			return;
		}
		
		if(Chat.getInstance().isULvisible())
		{
			Chat.getInstance().ULinvisible();
			return;
		}

		// A second back press within two seconds exits the game
		if (lastBackPressTime + 2000 > System.currentTimeMillis())
		{
			// Shutdown order: the client is flagged and closed and its instance dropped, then the
			// chat is finished, and the activity ends last.
			Client.finish = true;
			Client.getInstance().close(true);
			Client.instanceToNull();
			Chat.getInstance().finish();
			finish();
		}
		else
		{
			Toast.makeText(getBaseContext(), 
					"Нажмите еще раз что-бы выйти.", 
					Toast.LENGTH_SHORT).show();
			// The time starts a two-second window. With a press at 10000 ms, a press at 11500
			// exits because 12000 > 11500. A press at 12500 does not exit and starts a new window.
			lastBackPressTime = System.currentTimeMillis();
		}
	}

	/**
	 * Click handler shared by the menu buttons and chosen by view id. Most cases start a screen,
	 * while the fish bag and sell buttons may show a dialog instead.
	 */
	public void onClick_menu (View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.menu_tournament_button:
			intent = new Intent(this, ActivityTour.class);
			startActivity(intent);
			break;
		case R.id.menu_shop_button:
			intent = new Intent(this, ActivityShop.class);
			startActivity(intent);
			break;
		case R.id.menu_bag_button:
			intent = new Intent(this, ActivityBag.class);
			startActivity(intent);
			break;
		case R.id.menu_pond_button:
			intent = new Intent(this, ActivityPrePond.class);
			startActivity(intent);
			break;
		case R.id.menu_fishbag_button:
			// With an empty bag a dialog is shown, and the break inside the if skips starting
			// ActivityFishBag.
			if(AppState.fishBagItems.size() == 0)
			{
				AlertDialog.Builder adb = Customise.getDialogBuilder(this);
				adb.setTitle("Садок пуст")
				.setCancelable(false)
				.setNegativeButton("ОК", new MenuDialogListener(this, 2));
				AlertDialog dialog = adb.create();
				dialog.show();
				break;
			}

			intent = new Intent(this, ActivityFishBag.class);
			startActivity(intent);
			break;
		case R.id.menu_records_button:
			intent = new Intent(this, ActivityRecords.class);
			startActivity(intent);	
			break;
		case R.id.menu_settings_button:
			intent = new Intent(this, ActivitySet.class);
			startActivity(intent);
			break;
		case R.id.menu_about_button:
			intent = new Intent(this, ActivityAbout.class);
			// Passes first=false, the same extra key that onCreate here reads to decide on the
			// welcome dialog.
			intent.putExtra("first", false);
			startActivity(intent);
			break;
		case R.id.menu_sellfish_button:
			float moneyAmt = 0;
			AlertDialog.Builder adb;

			// Sale income is the sum, over the bag, of mass times the price coefficient of the
			// fish found by the item's fid. Masses 1.5 and 2.0 with coefficients 10 and 3 give 15
			// + 6 = 21.
			for (FishBagItem item : (ArrayList<FishBagItem>) AppState.fishBagItems) {
				float mass = item.getMass();
				moneyAmt += mass * FishLookup.findFishById(item.getFid()).getPrice_coef();
			}
			// The cast truncates, so 21.9 becomes 21. A total below 1 becomes 0 and takes the
			// empty-bag branch even when the bag holds items.
			int sellMoney = (int)moneyAmt;
			adb = Customise.getDialogBuilder(this);
			// Only a positive income offers the sell button (listener code 4). Otherwise the
			// dialog shows only OK (code 5).
			if(sellMoney > 0)
			{
				adb.setTitle("Продажа рыбы").setMessage("Доход: +"+sellMoney)
				.setCancelable(false)
				.setPositiveButton("Продать", new MenuDialogListener(this, 4))
				.setNegativeButton("Отмена", new MenuDialogListener(this, 3));
			} else
			{
				adb.setTitle("Продажа рыбы").setMessage("Садок пуст")
				.setCancelable(false)
				.setNegativeButton("OK", new MenuDialogListener(this, 5));
			}

			final AlertDialog dialog = adb.create();
			dialog.show();
			
			break;
			
		case R.id.menu_user_button:
			intent = new Intent(this, ActivityUser.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		Log.d("TAG", "Pause");
		// The flag is cleared before the chat panels are hidden, and any exception while hiding
		// them is ignored.
		AppState.inRoom = false;
		try {Chat.getInstance().invisible(); Chat.getInstance().ULinvisible();} catch (Exception e) {}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		Log.d("TAG", "Destroy");
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		Log.d("TAG", "Start");
	}

	@Override
	public final void onRestart() {
		super.onRestart();
	}

	@Override
	public final void onStop() {
		super.onStop();
		Log.d("TAG", "Stop");
	}

	/**
	 * Steps depend on order: the layout must be set before the fields and the chat views are
	 * looked up.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_menu);

		menuInstance = this;

		topMoney = (TextView)findViewById(R.id.top_money);
		topRMoney = (TextView)findViewById(R.id.top_rmoney);
		bottomLv = (TextView)findViewById(R.id.bottom_lv);
		bottomXp = (TextView)findViewById(R.id.bottom_xp);

		runOnUiThread(new DispatchTask(6, this));

		initChat();

		// On API 26 and later a notification channel must exist before notifications can show. It
		// is created with lights on, a yellow light and no vibration, then NotifyJobService is
		// started and a job is scheduled. Older versions start FishService instead.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel adminChannel = ApiCompat.createAdminChannel(getResources().getString(R.string.default_notification));
			ApiCompat.enableLights(adminChannel);
			ApiCompat.setLightColorYellow(adminChannel);
			ApiCompat.disableVibration(adminChannel);

			mNotificationManager.createNotificationChannel(adminChannel);

			Intent service = new Intent(getApplicationContext(), NotifyJobService.class);
			getApplicationContext().startService(service);
			JobUtil.scheduleJob(getApplicationContext());
		} else {
			startService(new Intent(this, FishService.class));
		}

		// The extra defaults to false, so only an intent that sets it to true shows the welcome
		// dialog (listener codes 1 and 0).
		boolean first = getIntent().getBooleanExtra("first", false);

		if(first)
		{
			AlertDialog.Builder adb = Customise.getDialogBuilder(this);
			adb.setTitle("Добро пожаловать").setMessage("Если у Вас возникнут вопросы по игре, вы можете найти ответы на них в меню О ИГРЕ=>ПОМОЩЬ, или задать вопрос в общий чат.\nОзнакомиться со списком часто задаваемых вопросов сейчас?")
			.setCancelable(false)
			.setPositiveButton("Ознакомиться", new MenuDialogListener(this, 1))
			.setNegativeButton("Отмена", new MenuDialogListener(this, 0));

			AlertDialog dialog = adb.create();
			dialog.show();
		}
		
		// The rating prompt is built on every onCreate from string resources and a star colour,
		// then handed to showAfter.
		new FiveStarsDialog(this, "feedback@mail.example")
		.setRateText(getString(R.string.rate1)+"\n "+ getString(R.string.app_name).toUpperCase() +"\n\n "+getString(R.string.rate2))
		.setStarColor(Color.parseColor("#fed136"))
		.setPositiveButtonText(getString(R.string.yes))
		.setNegativeButtonText(getString(R.string.rateRem))
		.setNeverButtonText(getString(R.string.no))
		.showAfter();
		
	}

	/**
	 * DispatchTask 6 and initChat run again here, as in onCreate, so they also run when the user
	 * returns from another screen.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		runOnUiThread(new DispatchTask(6, this));
		Log.d("TAG", "Resume");
		initChat();
		
		// Each return to the menu resets the room and switches the client to room 0. Only after
		// that is the user marked in the room.
		AppState.room = 0; 
		Client.getInstance().changeRoom(0);

		AppState.inRoom = true;
	}
}
