/*
 * Loads the wiki's data off the UI thread and then restores the screen the activity last showed.
 * doInBackground refreshes the records from the server and builds the pond list. onPostExecute
 * runs on the UI thread: it first stores the ponds in the activity, then picks the view from
 * activity.level.
 */
package game;

import android.os.AsyncTask;

import com.callenia.online.ActivityWiki;
import com.callenia.online.models.WikiFishEntry;
import com.callenia.online.net.Client;
import com.callenia.online.util.WikiDataProvider;
import com.callenia.online.util.WikiPondProvider;

import java.util.List;

/**
 * Refreshes the user's records (they mark the caught fish), builds the pond list and then shows
 * the level restored from the saved state.
 */
public final class LoadWikiDataTask extends AsyncTask<Void, Void, List> {
    public final ActivityWiki activity;

    public LoadWikiDataTask(ActivityWiki activity) {
        this.activity = activity;
    }

    @Override
    public final List doInBackground(Void... params) {
        Client.getInstance().importUserRecords();
        return WikiPondProvider.getPonds(activity);
    }

    @Override
    public final void onPostExecute(List ponds) {
        activity.ponds = ponds;
        // Level 0 is the pond list, 1 is a pond's fish, and any other value is a fish card over
        // its pond. For example, level 2 with pondNumber 4 and pendingFishId 7 shows pond 4, then
        // the card of fish 7.
        switch (activity.level) {
            case 0:
                activity.showPonds();
                break;
            case 1:
                activity.showPond(activity.pondNumber);
                break;
            default:
                activity.showPond(activity.pondNumber);
                for (WikiFishEntry entry : WikiDataProvider.getFishForPond(activity.pondNumber)) {
                    if (entry.getFish().getId() == activity.pendingFishId) {
                        activity.showFish(entry);
                        break;
                    }
                }
                // Cleared whether or not a fish matched, so the id serves one restore only.
                activity.pendingFishId = -1;
                break;
        }
    }
}
