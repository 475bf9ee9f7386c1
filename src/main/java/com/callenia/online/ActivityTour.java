/*
 * Shows a list of fishing tournaments and, on demand, the details of one tournament on the same
 * screen. onCreate hides both the list and the detail panel, starts a LoadingTask in mode 1, and
 * sends list taps to an ItemClickListener in mode 4. showTour fills the detail views from a Tours
 * object and swaps the list for the detail panel, and the back key swaps them back. For a finished
 * tournament showTour starts a TaskLoader for it; otherwise it shows the registration state and
 * attaches a TourRegisterClickListener to the join button.
 */
package com.callenia.online;

import app.adapters.ItemListAdapter;
import app.catalog.FishLookup;
import app.ui.AppState;
import app.ui.DialogActionListener;
import app.ui.ItemClickListener;
import app.ui.LoadingTask;
import app.ui.TaskLoader;
import app.ui.TourRegisterClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.online.models.ShopItem;
import com.callenia.online.models.Tours;
import com.callenia.online.util.Customise;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityTour extends Activity {
    public static ArrayList tours;
    /**
     * resumed is true between onResume and onPause, so it tells whether this screen is in the
     * foreground; being static, it is shared by every instance of the activity.
     */
    public static boolean ready = false, resumed = false;

    public static final Object lock = new Object();

    public TextView waitText;
    public TextView titleText, descText;
    public TextView timeStartText, timeFinishText, statusText;
    public TextView regStatusText, regCountText, feeText;
    public TextView targetTypeText, targetDescText, fishText, baitText, condText;
    public TextView fondText, fondExtraText, pondText, feedText;
    public ListView tourList, participantList;
    public LinearLayout descLayout, actionLayout, joinLayout, tourInfo, condLayout, condDetailLayout;
    public Button joinButton;
    public ImageView fishImage, baitImage;

    /**
     * Self reference set in onCreate; showTour reads resources and the package name through it.
     */
    public ActivityTour activity;
    public ItemListAdapter dataHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        this.activity = this;

        tourList = (ListView) findViewById(R.id.tour_list);
        // Both the list and the detail panel start hidden, so neither is shown until one is made
        // visible again.
        tourList.setVisibility(View.GONE);
        tourInfo = (LinearLayout) findViewById(R.id.tour_info);
        tourInfo.setVisibility(View.GONE);

        tourList.setOnItemClickListener(new ItemClickListener(this, 4));

        LoadingTask loadingTask = new LoadingTask(this, 1);
        loadingTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // Back from the detail panel returns to the list instead of closing the activity; only
        // when the detail panel is already hidden does the key reach the default handler.
        if(tourInfo.getVisibility() == View.VISIBLE) {
            participantList.setVisibility(View.GONE);
            tourInfo.setVisibility(View.GONE);
            tourList.setVisibility(View.VISIBLE);
        } else super.onBackPressed();
    }

    public void showTour(Tours tour) {
        // A null or empty title falls back to a generic label; the id is appended in either case.
        if(tour.getTitle()!=null && tour.getTitle().compareTo("")!=0) {
            titleText.setText(tour.getTitle() + " (№" + tour.getId() + ")");
        } else titleText.setText("Турнир №" + tour.getId());
        if(tour.getDesc()!=null && tour.getDesc().compareTo("")!=0) {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(tour.getDesc());
        } else descLayout.setVisibility(View.GONE);
        timeStartText.setText(tour.getTimeStart());
        timeFinishText.setText(tour.getTimeFinish());
        statusText.setVisibility(View.VISIBLE);
        // Active states 0, 1 and 2 each get their own label and color; any other value hides the
        // status line.
        switch(tour.getActive()){
            case 0: statusText.setTextColor(activity.getResources().getColor(R.color.white)); statusText.setText("Объявлен"); break;
            case 1: statusText.setTextColor(Color.GREEN); statusText.setText("В процессе"); break;
            case 2: statusText.setTextColor(activity.getResources().getColor(R.color.red)); statusText.setText("Завершен"); break;
            default: statusText.setVisibility(View.GONE);
        }
        // Only a finished tournament (state 2) hides the join actions and starts a TaskLoader for
        // this tour; every other state hides the participant list and shows the waiting note in
        // its place.
        if(tour.getActive() == 2) {
            actionLayout.setVisibility(View.GONE);
            TaskLoader taskLoader = new TaskLoader(this, tour);
            taskLoader.execute();
        } else {
            participantList.setVisibility(View.GONE);
            waitText.setVisibility(View.VISIBLE);
            waitText.setText("будут опубликованы после завершения турнира");
            actionLayout.setVisibility(View.VISIBLE);
            if(tour.isReg()) {
                regCountText.setVisibility(View.VISIBLE);
                String reg = "Зарегистрировано ";
                int cnt = tour.getUsers().size();
                // Russian plural form for the player count
                int[] manyEndings = new int[]{0, 5, 6, 7, 8, 9, 11, 12, 13, 14};
                int[] fewEndings = new int[]{2, 3, 4};
                // Both arrays must stay sorted for Arrays.binarySearch to work. The count takes
                // the many form if the number itself, its last digit or its last two digits is in
                // manyEndings. Otherwise it takes the few form if the last digit is 2 to 4, and
                // the singular form if not. For example, 21 gives игрок, 22 gives игрока, and both
                // 25 and 112 (last two digits 12) give игроков.
                if (Arrays.binarySearch(manyEndings, cnt) < 0 && Arrays.binarySearch(manyEndings, cnt % 10) < 0 && Arrays.binarySearch(manyEndings, cnt % 100) < 0) {
                    if (Arrays.binarySearch(fewEndings, cnt % 10) < 0) reg += cnt + " игрок";
                    else reg += cnt + " игрока";
                } else reg += cnt + " игроков";
                regCountText.setText(reg);
                // The join row is hidden once AppState.userId is among the tour's registered
                // users.
                if(tour.getUsers().contains(AppState.userId)) {
                    joinLayout.setVisibility(View.GONE);
                    regStatusText.setTextColor(Color.GREEN);
                    regStatusText.setTypeface(null, Typeface.BOLD);
                    regStatusText.setText("Вы зарегистрированы");
                } else {
                    joinLayout.setVisibility(View.VISIBLE);
                    regStatusText.setTextColor(Color.parseColor("#ebebeb"));
                    regStatusText.setTypeface(null, Typeface.NORMAL);
                    // A fee of zero or more selects listener mode 0, and a negative fee means a
                    // ticket is required and selects mode 1. A fee of 0 is shown as absent, and a
                    // positive fee gets the F suffix for VIP tournaments and rubles otherwise.
                    if (tour.getFee() >= 0) {
                        regStatusText.setText("В этом турнире необходимо зарегистрироваться. При регистрации, со счета будет списан турнирный сбор.");
                        feeText.setText("Турнирный сбор: " + (tour.getFee() == 0 ? "отсутствует" : (tour.getFee() + (tour.isVip() ? " F" : " руб."))));
                        joinButton.setOnClickListener(new TourRegisterClickListener(this, tour, 0));
                    } else {
                        regStatusText.setText("Для регистрации в этом турнире Вам необходим билет");
                        feeText.setText("Турнирный сбор: билет");
                        joinButton.setOnClickListener(new TourRegisterClickListener(this, tour, 1));
                    }
                }
            } else {
                joinLayout.setVisibility(View.GONE);
                regCountText.setVisibility(View.GONE);
                regStatusText.setTextColor(Color.parseColor("#ebebeb"));
                regStatusText.setTypeface(null, Typeface.NORMAL);
                regStatusText.setText("В этом турнире принимают участие все игроки");
            }
        }
        targetTypeText.setText(Tours.getTourTarget(tour.getType()));
        targetDescText.setText(Tours.getTargetDesc(tour.getType()));
        // A fish or bait id of 0 means any and hides the picture. Any other id picks a drawable
        // named fish_ or bait_ followed by the id, resolved by name at runtime through
        // getIdentifier.
        if(tour.getFish() == 0) {
            fishText.setText("Любая");
            fishImage.setVisibility(View.GONE);
        } else {
            fishText.setText(FishLookup.getFishTitleById(tour.getFish()));
            fishImage.setBackgroundResource(activity.getResources().getIdentifier("fish_" + tour.getFish(),"drawable", activity.getPackageName()));
            fishImage.setVisibility(View.VISIBLE);
        }
        if(tour.getBait() == 0) {
            baitText.setText("Любая");
            baitImage.setVisibility(View.GONE);
        } else {
            baitText.setText(ShopItem.getShopItemById(tour.getBait()).getTitle());
            baitImage.setBackgroundResource(activity.getResources().getIdentifier("bait_" + tour.getBait(),"drawable", activity.getPackageName()));
            baitImage.setVisibility(View.VISIBLE);
        }
        // The weight condition, in kilograms, is shown only for types whose part before the first
        // underscore is target. For example, target_x shows it, while a type with no underscore is
        // compared whole.
        if(tour.getType().split("_")[0].compareTo("target")==0) {
            condLayout.setVisibility(View.VISIBLE);
            condDetailLayout.setVisibility(View.VISIBLE);
            condText.setText(tour.getCond() + " кг.");
        } else {
            condDetailLayout.setVisibility(View.GONE);
            condLayout.setVisibility(View.GONE);
        }

        try {
            // Any exception from the lookup, the cast or a missing name falls back to showing any
            // pond.
            if(tour.getPond()!=0) {
                pondText.setText("Водоем: " + ((String) AppState.locationNames.get(tour.getPond())).toUpperCase());
            } else pondText.setText("Водоем: любой");
        } catch (Exception e) {
            pondText.setText("Водоем: любой");
        }
        try {
            // isFeed true means groundbait is forbidden, shown in larger bold red text; false
            // shows it as allowed in normal green text.
            if(tour.isFeed()) {
                feedText.setTextColor(Color.RED);
                feedText.setTypeface(feedText.getTypeface(), Typeface.BOLD);
                feedText.setTextSize(20);
                feedText.setText("Подкормка запрещена");
            } else {
                feedText.setTextColor(Color.GREEN);
                feedText.setTypeface(Typeface.create(feedText.getTypeface(), Typeface.NORMAL));
                feedText.setTextSize(16);
                feedText.setText("Подкормка разрешена");
            }
        } catch (Exception e) {
            feedText.setTextColor(Color.GREEN);
            feedText.setText("разрешена");
        }
        // The prize fund text holds the main amount and optional extra text separated by %%. For
        // example, "1000%%cup" shows 1000 and cup. Both "1000" and "1000%%" yield one part, since
        // split drops trailing empty strings, so the extra line is hidden. Parts after the second
        // are not shown.
        String[] fond = tour.getFond().split("%%");
        fondText.setText("Призовой фонд: "+fond[0]);
        if(fond.length == 1) fondExtraText.setVisibility(View.GONE);
        else {
            fondExtraText.setVisibility(View.VISIBLE);
            fondExtraText.setText(fond[1]);
        }
        // Swapping the panels last means the detail panel appears already filled.
        tourList.setVisibility(View.GONE);
        tourInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a dialog titled Tournaments that back and outside taps cannot dismiss; its only
     * button is handled by DialogActionListener with code 12.
     */
    public static void showMessage(ActivityTour activityTour, String message) {
        AlertDialog.Builder builder = Customise.getDialogBuilder(activityTour);
        builder.setTitle("Турниры")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Понятно", new DialogActionListener(12, activityTour));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
