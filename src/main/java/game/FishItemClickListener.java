/*
 * Passes the entry at the tapped position to ActivityWiki.showFish. The list held here is indexed
 * directly by the row position, so it must keep the same order as the adapter's rows.
 */
package game;

import android.view.View;
import android.widget.AdapterView;

import com.callenia.online.ActivityWiki;
import com.callenia.online.models.WikiFishEntry;

import java.util.List;

/**
 * A tap on a fish of the pond list opens its card.
 */
public final class FishItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityWiki activity;
    public final List<WikiFishEntry> entries;

    public FishItemClickListener(ActivityWiki activity, List<WikiFishEntry> entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showFish(entries.get(position));
    }
}
