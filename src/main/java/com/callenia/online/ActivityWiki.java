/*
 * Drives a three-level fish wiki screen: the pond list, the fish of one pond, and one fish's card.
 * The integer level records which view is shown, and the back button steps down through the
 * levels. The three show methods rebind the single ListView with a new adapter and click listener,
 * and toggle the pond image and the price panel. Before any view is shown, LoadWikiDataTask is
 * started from onCreate. Level, pond and fish id are saved across recreation.
 */
package com.callenia.online;

import game.FishItemClickListener;
import game.PondItemClickListener;
import game.FishListMode;
import game.LoadWikiDataTask;

import app.ui.AppState;

import adapters.FishListAdapter;
import adapters.PondListAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.online.models.WikiFishEntry;
import com.callenia.online.models.WikiPond;
import com.callenia.online.obj.UserData;
import com.callenia.online.util.WikiDataProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ActivityWiki extends Activity {

	public static final int STATE_IDLE = 0;

    // 0 — список водоёмов, 1 — рыбы водоёма, 2 — карточка рыбы
    public int level = 0;
    /**
     * The pond whose fish list is open. It is also where back returns from a fish card.
     */
    public int pondNumber = 1;
    /**
     * A restored fish id, where -1 means none. It is set only when the activity was recreated
     * while a card was open.
     */
    public int pendingFishId = -1;
    public WikiFishEntry selectedFish;
    /**
     * A raw list that holds WikiPond objects, as the cast in showPond assumes. It stays null until
     * something assigns it.
     */
    public List ponds;

    public ListView listView;
    public LinearLayout infoPanel;
    public ImageView pondImage;
    public TextView titleView;
    public TextView priceView;
    public TextView xpView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki);

        pondImage = (ImageView) findViewById(R.id.imgPond);
        titleView = (TextView) findViewById(R.id.txtTitle);
        listView = (ListView) findViewById(R.id.listFish);
        infoPanel = (LinearLayout) findViewById(R.id.panelPrice);
        priceView = (TextView) findViewById(R.id.txtPrice);
        xpView = (TextView) findViewById(R.id.txtXp);

        // Side margins are 10% of the screen width and vertical margins are 3.1% and 4.4% of the
        // height, each with small pixel offsets. For a 1080x1920 screen this gives left 108, top
        // 61, right 111 and bottom 85.
        int windowWidthPixels= AppState.screenWidth;
        int windowHeightPixels=AppState.screenHeight;

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
        marginParams.setMargins((int)Math.round(windowWidthPixels * 0.1d),1+(int)Math.round(windowHeightPixels * 0.031d),3+(int)Math.round(windowWidthPixels * 0.1d),1+(int)Math.round(windowHeightPixels * 0.044d));
        listView.setLayoutParams(marginParams);

        if (savedInstanceState != null) {
            level = savedInstanceState.getInt("level", 0);
            pondNumber = savedInstanceState.getInt("pond", 1);

            int fishId = savedInstanceState.getInt("fishId", -1);

            // Only the id is kept here, not a card. No WikiFishEntry exists yet because nothing is
            // loaded.
            if (fishId != -1 && level == 2) {
                pendingFishId = fishId;
            }
        }

        new LoadWikiDataTask(this).execute();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("level", level);
        outState.putInt("pond", pondNumber);

        // The fish id is written only while a card is open. A missing key restores as -1.
        if (selectedFish != null) {
            outState.putInt("fishId", selectedFish.getFish().getId());
        }
    }

    @Override
    public final void onBackPressed() {
        // Going back from a card returns to that pond's fish list, going back from a fish list
        // returns to the pond list, and going back from the pond list closes the activity.
        if (level == 2) {
            showPond(pondNumber);
        } else if (level == 1) {
            showPonds();
        } else {
            finish();
        }
    }

    public final void showPonds() {
        level = 0;

        selectedFish = null;
        infoPanel.setVisibility(View.GONE);
        titleView.setText(getString(R.string.ponds));
        pondImage.setVisibility(View.GONE);

        // If there is no user data, level 1 is used. The same value goes to both the adapter and
        // the click listener, so both see the same level.
        int userLevel = 1;
        UserData user = AppState.userData;

        if (user != null) {
            userLevel = user.getLv();
        }

        PondListAdapter adapter=new PondListAdapter(this, ponds, userLevel);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PondItemClickListener(this, userLevel));
    }

    public final void showPond(int pond) {
        level = 1;
        // The level and pond number are stored before the lookup. If the pond is then not found,
        // showPonds resets the level to 0 but keeps this pond number.
        pondNumber = pond;
        selectedFish = null;
        infoPanel.setVisibility(View.GONE);

        WikiPond currentPond = null;

        if (ponds != null) {
            // This is a linear search on pondNumber, not on list position. The list is sorted by
            // required level, so a pond's position and its number differ.
            for (WikiPond p: (List<WikiPond>) ponds) {
                if (p.pondNumber == pond) {
                    currentPond = p;
                    break;
                }
            }
        }

        if (currentPond == null) {
            showPonds();
            return;
        }

        titleView.setText(currentPond.title);

        if (currentPond.imageRes != 0) {
            pondImage.setImageResource(currentPond.imageRes);
            pondImage.setVisibility(View.VISIBLE);
        } else {
            pondImage.setVisibility(View.GONE);
        }

        List<WikiFishEntry> fishEntries = WikiDataProvider.getFishForPond(pond);
        // Mode 0 lists every fish of the pond. Tapping a row goes through FishItemClickListener,
        // which gets the same entries.
        FishListAdapter adapter = new FishListAdapter(this,fishEntries, new FishListMode( this, 0));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FishItemClickListener(this, fishEntries));
    }

    public final void showFish(WikiFishEntry entry) {
        level = 2;
        selectedFish = entry;

        titleView.setText(entry.getFish().getTitle());

        // The drawable is looked up by name. For fish id 7 the name is "fish_7", and getIdentifier
        // returns 0 when no such drawable exists.
        int resId = getResources().getIdentifier("fish_" + entry.getFish().getId(), "drawable", getPackageName());

        if (resId != 0) {
            pondImage.setImageResource(resId);
            pondImage.setVisibility(View.VISIBLE);
        } else {
            pondImage.setVisibility(View.GONE);
        }

        infoPanel.setVisibility(View.VISIBLE);
        priceView.setText(String.format(Locale.getDefault(), "цена: %.0f руб / кг", entry.getFish().getPrice_coef()));
        // Experience per kilogram is 1000 divided by the xp coefficient. A coefficient of 250
        // shows 4.00.
        xpView.setText(String.format(Locale.getDefault(), "опыт: %.2f / кг", 1000f / entry.getFish().getXp_coef()));

        // Mode 1 shows the single selected entry. The click listener is cleared so the card rows
        // do nothing when tapped.
        FishListAdapter adapter = new FishListAdapter(this,entry, new FishListMode(this, 1));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(null);
    }

}
