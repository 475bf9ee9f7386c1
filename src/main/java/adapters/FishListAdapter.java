/*
 * Fills the wiki's list rows from the shared item_wiki layout in one of two ways, chosen by
 * listMode.mode: a pond's fish entries or one fish's baits. The first constructor takes a list of
 * WikiFishEntry. The second takes a single entry and hands its getBaits() list to ArrayAdapter.
 * getView casts each item to the type that matches the mode it was built with. Pictures are looked
 * up by name at run time, "fish_<id>" or "bait_<id>", among the app's drawables.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.online.ActivityWiki;
import com.callenia.online.R;
import com.callenia.online.models.ShopItem;
import com.callenia.online.models.WikiFishEntry;

import game.FishListMode;

import java.util.List;
import java.util.Locale;

/**
 * Mode 0 (FishListMode): the fish of a pond, with the best catch or "не поймана". Mode 1: the
 * baits of one fish card, known only for caught fish.
 */
public final class FishListAdapter extends ArrayAdapter {
    public final ActivityWiki activity;
    public final FishListMode listMode;

    /**
     * Pairs with mode 0, because getView casts each item back to WikiFishEntry.
     */
    public FishListAdapter(ActivityWiki activity, List<WikiFishEntry> entries, FishListMode listMode) {
        super(activity, R.layout.item_wiki, entries);
        this.activity = activity;
        this.listMode = listMode;
    }

    /**
     * Needs a FishListMode whose mode is not 0, because only then does getView cast the items to
     * ShopItem.
     */
    public FishListAdapter(ActivityWiki activity, WikiFishEntry entry, FishListMode listMode) {
        super(activity, R.layout.item_wiki, entry.getBaits());
        this.activity = activity;
        this.listMode = listMode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a missing row is inflated and a recycled one is reused. Both branches below
        // therefore set the image, title and info, so no value from an earlier row is left
        // showing.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_wiki, parent, false);
        }
        ImageView image = (ImageView) view.findViewById(R.id.wiki_item_image);
        TextView title = (TextView) view.findViewById(R.id.wiki_item_title);
        TextView info = (TextView) view.findViewById(R.id.wiki_item_info);
        if (listMode.mode == 0) {
            WikiFishEntry entry = (WikiFishEntry) getItem(position);
            // getIdentifier finds the drawable by its name, so fish id 7 gives "fish_7"; when no
            // drawable has that name it returns 0.
            image.setImageResource(activity.getResources().getIdentifier("fish_" + entry.getFish().getId(), "drawable", activity.getPackageName()));
            title.setText(entry.getFish().getTitle());
            // The mass is printed with three decimals in the device locale, so 2.5 becomes
            // "рекорд: 2.500 кг", with a comma where the locale uses one. A fish not yet caught
            // gets the fixed text instead.
            info.setText(entry.isCaught() ? String.format(Locale.getDefault(), "рекорд: %.3f кг", entry.getBestMass()) : "не поймана");
        } else {
            ShopItem bait = (ShopItem) getItem(position);
            image.setImageResource(activity.getResources().getIdentifier("bait_" + bait.getId(), "drawable", activity.getPackageName()));
            title.setText(bait.getTitle());
            // Every bait row carries the same label; only the picture and the title tell the rows
            // apart.
            info.setText("наживка");
        }
        return view;
    }
}
