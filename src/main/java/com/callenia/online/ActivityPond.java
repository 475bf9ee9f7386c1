/*
 * Runs the fishing screen for the pond chosen by AppState.room: onCreate picks that pond's
 * background and depth grid, builds the rod and bobber animations, and attaches the touch
 * listeners. A tap goes to castBobber, which maps it to a grid cell, limits the chosen depth to
 * that cell's depth, places the bobber and starts a background PondTask. Many public fields are
 * shared state, read and written by the static helpers and by the listener and task objects that
 * receive this activity. View changes go through runOnUiThread so callers on any thread can use
 * them. onResume and onPause set and clear the AppState room flags around each visible period.
 */
package com.callenia.online;

import app.ui.StepUpClickListener;
import app.ui.PondMenuClickListener;
import app.ui.DialogIndexClickListener;
import app.ui.PondTouchListener;
import app.ui.Logger;
import app.ui.AppState;
import app.ui.ItemActionTask;
import app.ui.ClickAction;
import app.ui.MiscUtils;
import app.ui.PondTextUpdater;
import app.ui.PondLayoutUpdater;
import app.ui.PondDialogListener;
import app.ui.PondTask;
import app.ui.PondSeekListener;

import app.catalog.BagAccess;
import app.catalog.SyncTask;

import app.ui2.VisibilityRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.online.chat.Chat;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.net.Client;
import com.callenia.online.obj.Broke;
import com.callenia.online.obj.AnimatedImageHolder;
import com.callenia.online.obj.LookupTables;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;
import com.callenia.online.util.DeepMap;

import game.SpriteHolder;
import app.tasks.CatchResultTask;

/**
 * Helper classes get this instance and work on its public fields directly, so renaming or retyping
 * a field affects them as well.
 */
public class ActivityPond extends Activity {

    private static final long CAST_DELAY = 200; // мс, в течение которых повторное касание не забрасывает удочку

    public ImageView iv_dig;
    public Vibrator vibrator; //вибрация
    public TextView timeInfo;
    public TextView timeText;
    public TextView feed_timer;
    public TextView gain_timer;
    public TextView tv_timing;
    public ActivityPond activityPond;//ссылка на текущее окно
    public boolean casting; // признак идущего заброса
    public boolean bitten;
    public boolean escaped;
    public boolean overload;
    public boolean reeledIn;
    public boolean pulling;
    public boolean drifting;
    public boolean tooDeep;//не возможность попасть на глубину
    public boolean taskEnable; // Видимость кнопки задания
    public FishBagItem hookedFish; //Рыба на крючке
    public int[][] depthMap; // карта глубин водоема
    /**
     * Starts at 0, so the first cast always passes the CAST_DELAY check in castBobber.
     */
    public long lastCastTime;
    public LinearLayout ll_feed;
    public LinearLayout ll_gain;
    public LinearLayout ll_dig;
    public Drawable backbig;
    public boolean dimmed;
    public long clockSeconds;
    public SoundPool soundPool;
    public int biteSound;
    public SpriteHolder rodSprite;
    public AnimatedImageHolder bobAnimator;
    public AlertDialog.Builder depthDialog;
    public Button push;
    public Button map;//глубина
    public Button task;//задание
    public View sonarButton;
    public ProgressBar tensionBar;
    public ProgressBar progress;
    public int pondWidth;//ширина текущего фона
    public int pondHeight;//высота текущего фона
    /**
     * bobberX and bobberY are the tap position in pixels, while column and row are the grid cell set in
     * castBobber.
     */
    public int bobberX;//положение нажатия
    public int bobberY;
    public int row;
    public int column;
    /**
     * Set in onCreate to the largest value in depthMap; it is also the upper bound of the depth
     * seek bar in onMapClick.
     */
    public int maxLevel;
    public int currentlevel;// текущая глубина
    public ImageView backView;
    public ImageView sonar;
    public ImageView premiumIcon;
    public int tension = 0;
    public int lastTension = 0;
    public int catchesHandled = -1;
    public int panelLoops = 0;

    /**
     * The cell size uses integer division first: with pondWidth 1080 a column is 108 px wide, so x
     * = 540 gives column 5; with a height of 1600 a row is 80 px, so y = 700 gives row 8.
     */
    public static void castBobber(ActivityPond pond, float x, float y) {
        // pondHeight is read here on every cast, not in onCreate, so it uses the view's height
        // after layout.
        pond.pondHeight = pond.backView.getHeight();
        pond.column = (int) (x / (pond.pondWidth / 10));
        pond.row = (int) (y / (pond.pondHeight / 20));

        if (BagList.getBagList().getBagByType(16).size() > 0 && BagList.getBagList().getBagByType(16).size() == 0) {
            AlertDialog.Builder b = Customise.getDialogBuilder(pond.activityPond);
            b.setTitle("Водоем").setMessage("Время действия пропуска вышло!").setCancelable(false).setPositiveButton("OK", new PondDialogListener(pond, 2));
            pond.showDialog(b.create());
        } else {
            // Only rows 6 to 17, taps more than 10 px from either side edge, and times when no
            // cast is in progress are accepted; any other tap does nothing.
            if ((pond.row > 5 && pond.row < 18) && (x > (float) 10 && x < pond.pondWidth - 10) && !pond.casting) {

                pond.casting = true;
                // A tap within CAST_DELAY ms of the last cast does nothing past this point.
                if ((pond.lastCastTime + CAST_DELAY) < System.currentTimeMillis()) {
                    pond.bitten = false;

                    pond.bobberX = (int) x;
                    pond.bobberY = (int) y;
                    // The timestamp is taken only once the delay check passes, so taps that fall
                    // inside the window do not move it forward.
                    pond.lastCastTime = System.currentTimeMillis();

                    // The tap position is saved in the "set" preferences as floats; commit writes
                    // it before the method continues.
                    SharedPreferences.Editor ed = pond.getSharedPreferences("set", MODE_PRIVATE).edit();
                    ed.putFloat("xbobber", x);
                    ed.putFloat("ybobber", y);
                    ed.commit();

                    // если у нас хоть какая-нить приманка, идем дальше и бросаем уд.
                    if (BagList.getBagList().isSelected(pond.activityPond)) {
                        pond.tooDeep = false;
                        pond.map.setEnabled(true);

                        pond.currentlevel = AppState.chosenDepth;
                        // глубина в точке заброса ограничивает выбранную глубину
                        int cellDepth = pond.depthMap[pond.row][pond.column];

                        // Example: chosenDepth 120 with cellDepth 80 gives currentlevel 80 and
                        // tooDeep true; with chosenDepth 60 the level stays 60 and tooDeep stays
                        // false.
                        if (pond.currentlevel > cellDepth) {
                            pond.currentlevel = cellDepth;
                            pond.tooDeep = true;
                        }

                        Logger.logDebug("- - - - - - - - DEEP=" + pond.currentlevel);

                        pond.timeInfo.setVisibility(View.GONE);
                        // The tension and outcome flags are reset before the background task
                        // starts, so it does not see results left from the previous cast.
                        pond.tension = 0;
                        pond.overload = false;
                        pond.escaped = false;
                        pond.bitten = false;
                        pond.reeledIn = false;
                        // ставим поплавок в точку заброса
                        if (pond.tooDeep) {
                            // The two branches differ only in the drawable, b23 when the depth was
                            // limited and b0 otherwise.
                            AnimatedImageHolder bobHolder = pond.bobAnimator;
                            int bobX = pond.bobberX;
                            int bobY = pond.bobberY;
                            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The top margin is the tap y minus the drawable's intrinsic height,
                            // so the bobber's bottom edge sits at the tap point; that height is
                            // also stored in bobHolder.height.
                            params.setMargins(bobX,
                                    bobY - (bobHolder.height = bobHolder.context.getResources().getDrawable(R.drawable.b23)
                                            .getIntrinsicHeight()), 0, 0);
                            ImageView bobImage = bobHolder.image;
                            bobImage.setBackgroundResource(R.drawable.b23);
                            bobImage.setLayoutParams(params);
                            bobImage.setVisibility(View.VISIBLE);
                            // After the start and stop pairs the frame animation ends up stopped
                            // when this block returns.
                            bobHolder.animation.start();
                            bobHolder.animation.stop();
                            bobHolder.animation.start();
                            bobHolder.animation.stop();
                        } else {
                            AnimatedImageHolder bobHolder = pond.bobAnimator;
                            int bobX = pond.bobberX;
                            int bobY = pond.bobberY;
                            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(bobX,
                                    bobY - (bobHolder.height = bobHolder.context.getResources().getDrawable(R.drawable.b0)
                                            .getIntrinsicHeight()), 0, 0);
                            ImageView bobImage = bobHolder.image;
                            bobImage.setBackgroundResource(R.drawable.b0);
                            bobImage.setLayoutParams(params);
                            bobImage.setVisibility(View.VISIBLE);
                            bobHolder.animation.start();
                            bobHolder.animation.stop();
                            bobHolder.animation.start();
                            bobHolder.animation.stop();
                        }

                        // Together with the enable at the start of the branch, this leaves the
                        // depth button disabled once a cast begins.
                        pond.map.setEnabled(false);

                        pond.drifting = true;

                        // PondTask mode 3 runs on its own thread and reads the fields set above,
                        // so they must be assigned before start.
                        new Thread(new PondTask(pond, 3)).start();
                    } else {
                        pond.casting = false;
                    }
                }
            }
        }
    }

    public static void updateFeedPanel(ActivityPond pond) { // прикормка
        final BagItem selectItem = BagList.getBagList().getSelectFeed();
        // The feed panel is shown only when the feed's getSel equals AppState.room, the same
        // value that picks the pond in onCreate, and its getStr is above 1.
        if (selectItem != null && selectItem.getSel() == AppState.room && selectItem.getStr() > 1) {
            //если в категории прикормок что-то выбрали
            if (pond.ll_feed.getVisibility() == View.GONE) {
                // Visibility is posted only when the state changes, so repeated calls do not queue
                // redundant runnables.
                pond.setViewVisible(pond.ll_feed, true);
            }
            // The timer text is updated on the UI thread with PondTextUpdater mode 1.
            pond.runOnUiThread(new PondTextUpdater(pond, selectItem, 1));
        } else {
            if (pond.ll_feed.getVisibility() == View.VISIBLE) {
                pond.setViewVisible(pond.ll_feed, false);
            }
        }
    }

    public static void updateGainPanel(ActivityPond pond) {
        // Uses the selected item of type 11; the panel shows only while its getStr is above 1.
        final BagItem selectItem = BagList.getBagList().getSelectItem(11);
        if (selectItem != null && selectItem.getStr() > 1) {
            if (pond.ll_gain.getVisibility() == View.GONE) {
                pond.setViewVisible(pond.ll_gain, true);
            }
            // PondTextUpdater mode 2 updates this panel's text.
            pond.runOnUiThread(new PondTextUpdater(pond, selectItem, 2));
        } else {
            if (pond.ll_gain.getVisibility() == View.VISIBLE) {
                pond.setViewVisible(pond.ll_gain, false);
            }
        }
    }

    public static void updateDigPanel(ActivityPond pond) {
        final BagItem selectItem = BagAccess.getSelectedBagItem();
        // The threshold here is getStr above 0, unlike the feed and gain panels, which need it
        // above 1.
        if (selectItem != null && selectItem.getStr() > 0) {
            if (pond.ll_dig.getVisibility() == View.GONE) {
                pond.setViewVisible(pond.ll_dig, true);
            }
            // An end time above 1 shows the timer; onDig uses the same threshold and allows
            // digging only when the end time is 1 or less.
            if (selectItem.getEnd_time() > 1) {
                if (pond.tv_timing.getVisibility() == View.GONE) {
                    // The screen density is passed to PondLayoutUpdater as its size value: mode 0
                    // runs when the timer view is gone, mode 1 when it is visible.
                    float fontSize = pond.activityPond.getResources().getDisplayMetrics().density;

                    pond.runOnUiThread(new PondLayoutUpdater(pond, fontSize, 0));
                }
                pond.runOnUiThread(new PondTextUpdater(pond, selectItem, 0));
            } else {
                if (pond.tv_timing.getVisibility() == View.VISIBLE) {
                    float fontSize = pond.activityPond.getResources().getDisplayMetrics().density;
                    pond.runOnUiThread(new PondLayoutUpdater(pond, fontSize, 1));
                }
            }
        } else {
            if (pond.ll_dig.getVisibility() == View.VISIBLE) {
                pond.setViewVisible(pond.ll_dig, false);
            }
        }
    }

    /**
     * Type 1 scales by chr/100 of the type-12 item: data 200 with chr 80 gives 160. Type 2 scales
     * by 1.25: 200 gives 250. Type 3 scales by (25 + chr)/100: 200 with chr 80 gives 210. The cast
     * to int truncates. Without a type-12 item, or for any other type, data is returned unchanged.
     */
    public static int adjustByTool(int data, int type) {

        switch (type) {
            case 1:
                Float rodline = 0f;
                if (BagList.getBagList().getSelectItem(12) != null) {
                    rodline = ((float) BagList.getBagList().getSelectItem(12).getChr()) / 100;
                    return (int) (data * rodline);

                } else {
                    return data;
                }

            case 2:
                return (int) (data * (1 + 0.25f));
            case 3:
                Float rod = 0f;
                if (BagList.getBagList().getSelectItem(12) != null) {
                    rod = (25 + (float) BagList.getBagList().getSelectItem(12).getChr()) / 100;
                    return (int) (data * rod);
                } else {
                    return data;
                }
            default:
                return data;
        }

    }

    /**
     * Fishing is stopped first, then the SyncTask is started and the same task is given to the
     * dialog's OK listener.
     */
    public final void onLineBroke() {
        stopFishing();
        final Broke b = new Broke(0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
        SyncTask sTask = new SyncTask(b, null, null, activityPond, progress, this);
        sTask.execute();
        AlertDialog.Builder db = Customise.getDialogBuilder(this);
        db.setTitle("Сорвалась").setCancelable(false).setPositiveButton("OK", new DialogIndexClickListener(sTask, 0));
        showDialog(db.create());
    }

    /**
     * Runs PondTask mode 0 on the UI thread; onLineBroke and onDestroy call it.
     */
    public final void stopFishing() {
        runOnUiThread(new PondTask(this, 0));
    }

    /**
     * The dialog is not shown here: it is handed to CatchResultTask mode 10 on a new thread.
     */
    public final void showDialog(AlertDialog db) {
        Thread t = new Thread(new CatchResultTask(this, db, 10));
        t.start();
    }

    public final float getReelWear() {
        // Requires hookedFish and selected items of types 1 and 2. For example, mass 400 with values 10
        // and 4 gives 10, doubled to 20. The lower bound keeps the result at 0.05 or more.
        float wear = hookedFish.getMass() / BagList.getBagList().getSelectItem(1).getChr() / BagList.getBagList().getSelectItem(2).getChr();
        // Doubling comes before the lower bound, so 0.05 is applied to the doubled value.
        wear *= 2;
        wear = Math.max(wear, 0.05f);
        return wear;

    }

    //chat
    public final void initChat() {

        Button chat_button = (Button) findViewById(R.id.pond_chat_button);
        Chat.InitInstance((LinearLayout) findViewById(R.id.chat_linear_layout),
                (LinearLayout) findViewById(R.id.chat_user_list_layout),
                (ListView) findViewById(R.id.chat_listview),
                (ListView) findViewById(R.id.chat_user_listview),
                (EditText) findViewById(R.id.chat_edit_mess),
                (Button) findViewById(R.id.chat_send_butt), (Button) findViewById(R.id.chat_ulist_butt), chat_button,
                (TextView) findViewById(R.id.chat_ul_pond), (TextView) findViewById(R.id.chat_ul_friends),
                (TextView) findViewById(R.id.chat_ul_ignor), (TextView) findViewById(R.id.chat_ul_team), activityPond);
    }

    public final void showTimeErrorDialog() {
        // The OK button uses PondDialogListener mode 0.
        AlertDialog.Builder b = Customise.getDialogBuilder(activityPond);
        b.setTitle("Неверное время").setMessage(
                "Необходимо включить синхронизацию времени в настройках Android!")
                .setCancelable(false)
                .setPositiveButton("OK", new PondDialogListener(this, 0));
        showDialog(b.create());

    }

    /**
     * The lock is held only while the thread is created and started; PondTask mode 4 runs outside
     * it.
     */
    public final synchronized void reloadStatus() {
        new Thread(new PondTask(this, 4)).start();
    }

    // затемнение фона
    public final void dimBackground() {
        // MULTIPLY with gray 100 scales each color channel by 100/255, so a white pixel (255)
        // becomes 100. Any exception leads to restartApp.
        try {
            backbig.setColorFilter(Color.rgb(100, 100, 100), PorterDuff.Mode.MULTIPLY);
            backView.setBackground(backbig);
        } catch (Exception e) {
            Client.getInstance().restartApp(e);
        }
    }

    /**
     * Clears the filter set by dimBackground and sets the same drawable again so the view shows
     * the change.
     */
    public final void restoreBackground() {
        try {
            backbig.clearColorFilter();
            backView.setBackground(backbig);
        } catch (Exception e) {
            Client.getInstance().restartApp(e);
        }
    }

    /**
     * Hiding uses GONE, not INVISIBLE, so a hidden view takes no layout space.
     */
    public final void setViewVisible(View view, boolean visible) {
        final int val;
        if (visible)
            val = View.VISIBLE;
        else
            val = View.GONE;
        // runOnUiThread runs the change at once when called on the UI thread; from another thread
        // it is queued.
        runOnUiThread(new VisibilityRunnable(this, view, val));

    }

    @Override
    public final void onBackPressed() {

        // Back closes the chat first, then the user list, and only then leaves the pond; while a
        // cast is in progress it shows a toast instead.
        if (Chat.getInstance().isvisible()) {
            Chat.getInstance().invisible();
        } else if (Chat.getInstance().isULvisible()) {
            Chat.getInstance().ULinvisible();
        } else if (!casting) {
            // Leaving starts ActivityPrePond and finishes this activity.
            Intent intent = new Intent(this, ActivityPrePond.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Пожалуйста, подождите", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignored while casting; otherwise opens the bag with the extra "bait" set to "1".
     */
    public void onBagClick(View view) {
        if (!casting) {
            Intent intent = new Intent(this, ActivityBag.class);
            intent.putExtra("bait", "1");
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll switches off StrictMode thread checks, so disk and network calls on the main
        // thread are not flagged.
        StrictMode
                .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build());

        setContentView(R.layout.activity_pond);

        activityPond = this;

        // Mode 0 is MODE_PRIVATE, the same file that castBobber writes the tap position to.
        SharedPreferences prefs = getSharedPreferences("set", 0);

        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0); // маскимальное кол-во потоков одновременного проигрывания
        // biteSound holds the sound id returned by load, which is needed to play the sound later.
        biteSound = soundPool.load(getBaseContext(), R.raw.klev, 1); //добавляем звук в коллекцию
        vibrator = (Vibrator) activityPond.getSystemService(Context.VIBRATOR_SERVICE);

        push = (Button) findViewById(R.id.pond_push);
        map = (Button) findViewById(R.id.pond_map);
        map.setEnabled(true);

        Button chat_button = (Button) findViewById(R.id.pond_chat_button);

        sonarButton = findViewById(R.id.pond_sonar_button);
        // The sonar button is shown only when an item of type 13 is selected.
        if (BagList.getBagList().getSelectItem(13) != null) {
            sonarButton.setVisibility(View.VISIBLE);
        } else {
            sonarButton.setVisibility(View.GONE);
        }

        task = (Button) findViewById(R.id.pond_task_button);

        // The "Task" preference defaults to true, so the task button is shown unless it was turned
        // off.
        if (prefs.getBoolean("Task", true) == true) {
            task.setVisibility(View.VISIBLE);
            taskEnable = true;
        } else {
            task.setVisibility(View.GONE);
            taskEnable = false;
        }

        task.setOnClickListener(new PondMenuClickListener(this, 0));
        //chat init

        initChat();

        progress = (ProgressBar) findViewById(R.id.xp_progress);

        // Example: xp 1500, toNextlv 500, curLevelXP 1000 gives max 1000 and progress 500.
        progress.setMax(AppState.userData.getXp() + AppState.userData.getToNextlv() - AppState.userData.getCurLevelXP());
        progress.setProgress(AppState.userData.getXp() - AppState.userData.getCurLevelXP());

        if (prefs.getBoolean("xpline", true) == true) {
            setViewVisible(progress, true);
        } else {
            setViewVisible(progress, false);
        }

        ll_feed = (LinearLayout) findViewById(R.id.feed_layout);
        // The feed and gain panels are hidden directly; the dig panel goes through setViewVisible.
        ll_feed.setVisibility(LinearLayout.GONE);
        ll_gain = (LinearLayout) findViewById(R.id.gain_layout);
        ll_gain.setVisibility(LinearLayout.GONE);
        ll_dig = (LinearLayout) findViewById(R.id.dig_layout);
        setViewVisible(ll_dig, false);

        feed_timer = (TextView) ll_feed.findViewById(R.id.feed_timer);
        gain_timer = (TextView) ll_gain.findViewById(R.id.gain_timer);
        tv_timing = (TextView) ll_dig.findViewById(R.id.dig_timer);
        iv_dig = (ImageView) ll_dig.findViewById(R.id.dig_image);

        // Because onCreate runs on the UI thread, the hide above and this show take effect in that
        // order, so the panel ends up visible when an item is selected.
        if (BagAccess.getSelectedBagItem() != null)
            setViewVisible(ll_dig, true);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.pond_rlayout);

        timeInfo = (TextView) findViewById(R.id.pond_info);
        timeText = (TextView) findViewById(R.id.pond_time);

        ImageView imgrods = (ImageView) findViewById(R.id.pond_imagerods);
        // The rod image is half the screen height tall and one sixth of the screen height wide.
        imgrods.getLayoutParams().height = AppState.screenHeight / 2;
        imgrods.getLayoutParams().width = AppState.screenHeight / 6;
        ImageView bob = (ImageView) findViewById(R.id.pond_bob);

        premiumIcon = (ImageView) findViewById(R.id.prem);

        backView = (ImageView) findViewById(R.id.pond_backview);
        sonar = (ImageView) findViewById(R.id.sonarView);
        setViewVisible(sonar, false);

        if (BagList.getBagList().getSelectItem(12) == null) {
            // INVISIBLE keeps the icon's space in the layout; it is shown only when an item of
            // type 12 is selected.
            premiumIcon.setVisibility(View.INVISIBLE);
        } else {
            premiumIcon.setVisibility(View.VISIBLE);
        }

        // Rooms 1 to 10 each pick a background and depth table and render an 800 by 655 sonar
        // image from it; any other value leaves backbig and depthMap unset.
        switch (AppState.room) {
            case 1: {
                backbig = getResources().getDrawable(R.drawable.pond_1_big);
                depthMap = LookupTables.tableA;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 2: {
                backbig = getResources().getDrawable(R.drawable.pond_2_big);
                depthMap = LookupTables.tableB;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 3: {
                backbig = getResources().getDrawable(R.drawable.pond_3_big);
                depthMap = LookupTables.tableC;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 4: {
                backbig = getResources().getDrawable(R.drawable.pond_4_big);
                depthMap = LookupTables.tableD;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 5: {
                backbig = getResources().getDrawable(R.drawable.pond_5_big);
                depthMap = LookupTables.tableE;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 6: {
                backbig = getResources().getDrawable(R.drawable.pond_6_big);
                depthMap = LookupTables.tableF;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 7: {
                backbig = getResources().getDrawable(R.drawable.pond_7_big);
                depthMap = LookupTables.tableG;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 8: {
                backbig = getResources().getDrawable(R.drawable.pond_8_big);
                depthMap = LookupTables.tableH;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 9: {
                backbig = getResources().getDrawable(R.drawable.pond_9_big);
                depthMap = LookupTables.tableI;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            case 10: {
                backbig = getResources().getDrawable(R.drawable.pond_10_big);
                depthMap = LookupTables.tableJ;
                Bitmap b = DeepMap.generateSonarWithFrame(depthMap, 800, 655);
                sonar.setImageBitmap(b);
                break;
            }
            default:
                break;
        }

        // The thread runs PondTask mode 1; onResume starts a thread with the same mode.
        Thread clockThread = new Thread(new PondTask(this, 1));
        clockThread.start();

        // Only the width is set here; castBobber reads the height from backView on each cast.
        pondWidth = AppState.screenWidth;

        casting = false;
        bitten = false;
        tensionBar = (ProgressBar) findViewById(R.id.pond_progressBar1);
        // The tension bar runs from 0 to 1000.
        tensionBar.setMax(1000);
        tensionBar.setProgress(0);
        timeInfo.setVisibility(View.GONE);

        // кадры удочки
        ActivityPond pond = activityPond;
        SpriteHolder sprite = new SpriteHolder();
        sprite.view = imgrods;
        sprite.activity = pond;
        SparseArray<Drawable> frames = new SparseArray<>();
        sprite.frames = frames;
        // Frames are keyed 0 to 40, 41 in all, matching the numbers in the drawable names; the
        // sprite starts on frame 0.
        MiscUtils.putDrawable(pond, R.drawable.r00, frames, 0);
        MiscUtils.putDrawable(pond, R.drawable.r01, frames, 1);
        MiscUtils.putDrawable(pond, R.drawable.r02, frames, 2);
        MiscUtils.putDrawable(pond, R.drawable.r03, frames, 3);
        MiscUtils.putDrawable(pond, R.drawable.r04, frames, 4);
        MiscUtils.putDrawable(pond, R.drawable.r05, frames, 5);
        MiscUtils.putDrawable(pond, R.drawable.r06, frames, 6);
        MiscUtils.putDrawable(pond, R.drawable.r07, frames, 7);
        MiscUtils.putDrawable(pond, R.drawable.r08, frames, 8);
        MiscUtils.putDrawable(pond, R.drawable.r09, frames, 9);
        MiscUtils.putDrawable(pond, R.drawable.r10, frames, 10);
        MiscUtils.putDrawable(pond, R.drawable.r11, frames, 11);
        MiscUtils.putDrawable(pond, R.drawable.r12, frames, 12);
        MiscUtils.putDrawable(pond, R.drawable.r13, frames, 13);
        MiscUtils.putDrawable(pond, R.drawable.r14, frames, 14);
        MiscUtils.putDrawable(pond, R.drawable.r15, frames, 15);
        MiscUtils.putDrawable(pond, R.drawable.r16, frames, 16);
        MiscUtils.putDrawable(pond, R.drawable.r17, frames, 17);
        MiscUtils.putDrawable(pond, R.drawable.r18, frames, 18);
        MiscUtils.putDrawable(pond, R.drawable.r19, frames, 19);
        MiscUtils.putDrawable(pond, R.drawable.r20, frames, 20);
        MiscUtils.putDrawable(pond, R.drawable.r21, frames, 21);
        MiscUtils.putDrawable(pond, R.drawable.r22, frames, 22);
        MiscUtils.putDrawable(pond, R.drawable.r23, frames, 23);
        MiscUtils.putDrawable(pond, R.drawable.r24, frames, 24);
        MiscUtils.putDrawable(pond, R.drawable.r25, frames, 25);
        MiscUtils.putDrawable(pond, R.drawable.r26, frames, 26);
        MiscUtils.putDrawable(pond, R.drawable.r27, frames, 27);
        MiscUtils.putDrawable(pond, R.drawable.r28, frames, 28);
        MiscUtils.putDrawable(pond, R.drawable.r29, frames, 29);
        MiscUtils.putDrawable(pond, R.drawable.r30, frames, 30);
        MiscUtils.putDrawable(pond, R.drawable.r31, frames, 31);
        MiscUtils.putDrawable(pond, R.drawable.r32, frames, 32);
        MiscUtils.putDrawable(pond, R.drawable.r33, frames, 33);
        MiscUtils.putDrawable(pond, R.drawable.r34, frames, 34);
        MiscUtils.putDrawable(pond, R.drawable.r35, frames, 35);
        MiscUtils.putDrawable(pond, R.drawable.r36, frames, 36);
        MiscUtils.putDrawable(pond, R.drawable.r37, frames, 37);
        MiscUtils.putDrawable(pond, R.drawable.r38, frames, 38);
        MiscUtils.putDrawable(pond, R.drawable.r39, frames, 39);
        MiscUtils.putDrawable(pond, R.drawable.r40, frames, 40);
        sprite.setFrame(0);
        rodSprite = sprite;

        // анимация поплавка
        ActivityPond bobPond = activityPond;
        AnimatedImageHolder bobHolder = new AnimatedImageHolder();
        // The height stays 0 until castBobber stores the bobber drawable's height.
        bobHolder.height = 0;
        bobHolder.image = bob;
        bob.setBackgroundResource(R.drawable.bob_anim);
        bobHolder.context = bobPond;
        // getBackground must come after setBackgroundResource, so that it returns the animation
        // just set.
        bobHolder.animation = (AnimationDrawable) bob.getBackground();
        bobAnimator = bobHolder;

        // ItemActionTask also runs from onRestart, so it runs on creation and on each return from
        // the stopped state.
        new ItemActionTask(activityPond).execute();

        maxLevel = LookupTables.maxValue(depthMap);
        // -1 marks a depth not yet chosen; it becomes half of the maximum, for example 250 gives
        // 125. AppState keeps the value for later pond screens.
        if (AppState.chosenDepth == -1)
            AppState.chosenDepth = maxLevel / 2;

        BagList.getBagList().getBagByType(16).size();

        // The background takes touch listener mode 0 and the push button mode 1.
        backView.setOnTouchListener(new PondTouchListener(this, 0));

        push.setOnTouchListener(new PondTouchListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        Logger.logDebug("POND onDestroy");
        // Fishing is stopped before the activity is torn down.
        stopFishing();
        super.onDestroy();
    }

    public void onDig(View view) {
        // Digging is refused while the bag is at or above capacity.
        if (AppState.userData.getBcap() >= AppState.userData.getMbcap()) {
            Toast.makeText(getApplicationContext(), "Вы не можете копать пока рюкзак заполнен", Toast.LENGTH_SHORT).show();
        } else if (BagAccess.getSelectedBagItem() != null && BagAccess.getSelectedBagItem().getEnd_time() <= 1) {
            Dialog progressDialog = Customise.getProgressDialog(activityPond, null, "Копаем...", true);
            progressDialog.setCancelable(false);
            new Thread(new CatchResultTask(this, progressDialog, 8)).start();
        } else {
            Toast.makeText(getApplicationContext(), "Вы не в силах сейчас копать", Toast.LENGTH_SHORT).show();
        }
    }

    public void onMapClick(View view) {
        // Ignored while casting. currentlevel is reset to chosenDepth so the dialog starts from
        // the chosen depth, not one limited by the last cast.
        if (!casting) {
            int max = maxLevel;
            currentlevel = AppState.chosenDepth;
            depthDialog = Customise.getDialogBuilder(this);
            depthDialog.setTitle("Глубина");
            View deepLayout = getLayoutInflater().inflate(R.layout.deep_dialog, null);
            depthDialog.setView(deepLayout);
            SeekBar seekBar = (SeekBar) deepLayout.findViewById(R.id.editDeep);
            // The seek bar runs from 0 to maxLevel; the plus button also gets max as its limit.
            seekBar.setMax(max);
            seekBar.setProgress(currentlevel);
            TextView deepText = (TextView) deepLayout.findViewById(R.id.deep);
            deepText.setTextSize(18.0f);
            deepText.setGravity(Gravity.CENTER_HORIZONTAL);
            deepText.setText(currentlevel + " см.");
            Button plus = (Button) deepLayout.findViewById(R.id.plus);
            Button minus = (Button) deepLayout.findViewById(R.id.minus);
            seekBar.setOnSeekBarChangeListener(new PondSeekListener(this, deepText));
            plus.setOnClickListener(new StepUpClickListener(this, max, deepText, seekBar));
            minus.setOnClickListener(new ClickAction(this, deepText, seekBar, 1));
            // The builder is kept in depthDialog; OK uses PondDialogListener mode 1.
            depthDialog.setPositiveButton("OK", new PondDialogListener(this, 1));
            depthDialog.show();
        }
    }

    @Override
    public final void onPause() {
        Logger.logDebug("POND onPause");
        super.onPause();
        // Clears the same flags that onResume sets.
        pulling = false;
        AppState.inRoom = false;
        AppState.pondActive = false;
    }

    @Override
    public final void onRestart() {
        Logger.logDebug("POND onRestart");
        super.onRestart();
        // Android calls onResume after onRestart: the clock, the status and the time check run there.
        new ItemActionTask(activityPond).execute();
    }

    @Override
    public final void onResume() {
        Logger.logDebug("POND onResume");
        super.onResume();
        initChat();
        // The room follows the pond chosen by AppState.room.
        Client.getInstance().changeRoom(AppState.room);
        // Set only after the room change has been requested.
        AppState.inRoom = true;
        AppState.pondActive = true;
        pulling = false;
        // Like onCreate, starts a thread with PondTask mode 1.
        new Thread(new PondTask(this, 1)).start();

        reloadStatus();

        // проверка автоматической синхронизации времени
        if (Settings.Global.getInt(activityPond.getContentResolver(), Settings.Global.AUTO_TIME, 0) != 1) {
            showTimeErrorDialog();
        }
    }

    public void onSonar(View v) {
        // setViewVisible hides with GONE, so this check alternates reliably; the sonar starts
        // hidden from onCreate.
        if (sonar.getVisibility() == View.GONE) {
            this.setViewVisible(sonar, true);

        } else {
            this.setViewVisible(sonar, false);
        }
    }

    @Override
    public final void onStop() {
        Logger.logDebug("POND onStop");
        super.onStop();
    }
}
