/*
 * Shows the player's profile: a stats panel plus rating and awards lists, one at a time on the
 * same screen. onCreate sizes the outer layout from the screen dimensions, hides all three panels
 * and starts a LoadingTask in mode 2. populateStats fills the stats panel from AppState and the
 * static rating. The button handlers switch from the stats panel to a list, the back key switches
 * back, and the reset handler asks for confirmation in a dialog.
 */
package com.callenia.online;

import app.ui.AppState;
import app.ui.ConfirmClickListener;
import app.ui.DialogActionListener;
import app.ui.LoadingTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.online.util.Customise;

import java.util.ArrayList;

public class ActivityUser extends Activity{
    public static ArrayList users;
    /**
     * Static value shared by every instance; populateStats shows it as the player's place in the
     * rating.
     */
    public static int rating;

    public static final Object lock = new Object();

    public TextView loginLabel, loginText, rublesLabel, rublesText, fishersLabel, fishersText, xpLabel,
            xpText, rankLabel, rankText, nextLevelLabel, nextLevelText, capacityLabel, capacityText,
            boatLabel, boatText, placeLabel, placeText;
    public ListView rateList, awardList;
    public LinearLayout rateLayout, awardsLayout;
    public RelativeLayout mainLayout;

    public ActivityUser activity;

    /**
     * Every value comes from AppState or the static rating, so AppState.userData and
     * AppState.fishBagItems must be set before this runs.
     */
    public void populateStats() {
        loginLabel.setText("Логин: ");
        // The login row shows AppState.userLogin.
        loginText.setText(AppState.userLogin);
        rublesLabel.setText("Рубли: ");
        rublesText.setText(AppState.userData.getMoney()+"");
        fishersLabel.setText("Фишеры: ");
        fishersText.setText(AppState.userData.getRmoney()+"");
        xpLabel.setText("Опыт: ");
        xpText.setText(AppState.userData.getXp()+"");
        rankLabel.setText("Разряд: ");
        rankText.setText(AppState.userData.getLv()+"");
        nextLevelLabel.setText("До следующего: ");
        nextLevelText.setText(AppState.userData.getToNextlv()+"");
        capacityLabel.setText("Вместимость рюкзака: ");
        // The backpack row shows current over maximum capacity; the keepnet row shows the number
        // of entries in fishBagItems over the keepnet capacity.
        capacityText.setText(AppState.userData.getBcap()+"/"+AppState.userData.getMbcap());
        boatLabel.setText("Вместимость садка: ");
        boatText.setText(AppState.fishBagItems.size()+"/"+AppState.userData.getFbcap());
        placeLabel.setText("Место в рейтинге: ");
        placeText.setText(rating+"");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        this.activity = this;

        RelativeLayout mainRLayout = (RelativeLayout) findViewById(R.id.user_rlayout);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mainRLayout.getLayoutParams();
        // The margins scale from AppState.screenWidth (left and right) and AppState.screenHeight (top and
        // bottom). For example, a width of 1000 gives left 97 (96.5 rounded up) and right 107, and a
        // height of 1000 gives top 32 and bottom 46.
        lp.setMargins((int) Math.round(AppState.screenWidth * 0.0965), (int) Math.round(AppState.screenHeight * 0.031 + 1.0), (int) Math.round(AppState.screenWidth * 0.107), (int) Math.round(AppState.screenHeight * 0.046));
        mainRLayout.setLayoutParams(lp);

        mainLayout = (RelativeLayout) findViewById(R.id.user_rlayout_main);
        // All three panels start hidden, so only the outer layout shows until one of them is made
        // visible.
        mainLayout.setVisibility(View.GONE);
        rateLayout = (LinearLayout) findViewById(R.id.user_listlayout_rate);
        rateLayout.setVisibility(View.GONE);
        awardsLayout = (LinearLayout) findViewById(R.id.user_listlayout_awards);
        awardsLayout.setVisibility(View.GONE);

        LoadingTask loadingTask = new LoadingTask(this, 2);
        loadingTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Back from either list returns to the stats panel; only when neither list is visible does
        // the key close the activity.
        if(rateLayout.getVisibility() == View.VISIBLE) {
            rateLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else if(awardsLayout.getVisibility() == View.VISIBLE) {
            awardsLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else super.onBackPressed();
    }

    /**
     * Takes a View so it fits the signature Android uses for click handlers named in a layout.
     */
    public void onRateUser(View v) {
        mainLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.VISIBLE);
    }

    public void onHonorsUser(View v) {
        mainLayout.setVisibility(View.GONE);
        awardsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog offers reset (ConfirmClickListener mode 0), cancel (mode 1) and a game website
     * button (DialogActionListener code 13). The buttons are set on the created dialog so each
     * ConfirmClickListener can be given that dialog.
     */
    public void onResetUser(View v) {
        AlertDialog.Builder builder = Customise.getDialogBuilder(this);
        AlertDialog alert = builder.create();
        alert.setMessage("Вы действительно хотите сбросить всю игровую историю и начать сначала со стартовым капиталом?\nВ этом случае Вы потеряете все свои снасти, опыт, разряд, улов, а Ваши рекорды будут стерты из таблицы рекордов.\nДругой вариант, вы можете купить несколько фишеров и обменять их в магазине в разделе 'Обмен валют' на рубли по выгодному курсу");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Сброс", new ConfirmClickListener(this, alert, 0));
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Отмена", new ConfirmClickListener(this, alert, 1));
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Сайт игры", new DialogActionListener(13, this));
        alert.show();
    }
}
