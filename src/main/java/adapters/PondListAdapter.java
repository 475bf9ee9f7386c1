/*
 * Builds one item_wiki row for each WikiPond in the wiki's pond list. Each row compares the level
 * given at construction with the pond's requiredLevel. That level is final for the adapter's whole
 * life, so a new level only shows once a new adapter is made.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.online.R;
import com.callenia.online.models.WikiPond;

import java.util.List;

/**
 * Rows of the wiki's pond list: picture, name, and whether the user's level opens it.
 */
public final class PondListAdapter extends ArrayAdapter {
    public final Context context;
    public final int userLevel;

    public PondListAdapter(Context context, List ponds, int userLevel) {
        super(context, R.layout.item_wiki, ponds);
        this.context = context;
        this.userLevel = userLevel;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one has its picture and both texts set again
        // below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_wiki, parent, false);
        }
        // A row reads "с N разряда" while userLevel < requiredLevel, so level 3 against a pond
        // needing 5 gives "с 5 разряда". An equal level already shows "доступен".
        WikiPond pond = (WikiPond) getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.wiki_item_image);
        image.setImageResource(pond.imageRes);
        ((TextView) view.findViewById(R.id.wiki_item_title)).setText(pond.title);
        ((TextView) view.findViewById(R.id.wiki_item_info)).setText(userLevel < pond.requiredLevel ? "с " + pond.requiredLevel + " разряда" : "доступен");
        return view;
    }
}
