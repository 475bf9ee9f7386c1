package game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.callenia.online.ActivityWiki;
import com.callenia.online.models.WikiPond;

/**
 * A tap on an open pond shows its fish; a pond above the user's level only tells the level it
 * needs.
 */
public final class PondItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityWiki activity;
    public final int userLevel;

    public PondItemClickListener(ActivityWiki activity, int userLevel) {
        this.activity = activity;
        this.userLevel = userLevel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WikiPond pond = (WikiPond) parent.getItemAtPosition(position);
        if (userLevel >= pond.requiredLevel) {
            activity.showPond(pond.pondNumber);
        } else {
            Toast.makeText(activity, "Водоем доступен с " + pond.requiredLevel + " разряда", Toast.LENGTH_SHORT).show();
        }
    }
}
