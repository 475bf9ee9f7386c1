/*
 * Shows the items of the shared AppState.fishBagItems list as item_fishbag rows, each with a fish
 * icon, title, mass line and knife icon. getView reads the item by position from that same list,
 * reuses row views through a FishBagViewHolder kept in the view's tag, and fills every field on
 * each call.
 */
package app.adapters;

import app.ui.AppState;
import app.catalog.FishLookup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.callenia.online.R;
import com.callenia.online.models.Craft;
import com.callenia.online.models.FishBagItem;

// Список рыбы в сумке.
public final class FishBagAdapter extends ArrayAdapter {
    public final Context context;

    public FishBagAdapter(Context context) {
        super(context, R.layout.item_fishbag, AppState.fishBagItems);
        this.context = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FishBagItem item = (FishBagItem) AppState.fishBagItems.get(position);
        Context ctx = context;
        FishBagViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the holder stored in its
        // tag lets later reuse skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_fishbag, parent, false);
            holder = new FishBagViewHolder();
            holder.icon = convertView.findViewById(R.id.fishbag_icon);
            holder.firstLine = convertView.findViewById(R.id.fishbag_firstLine);
            holder.secondLine = convertView.findViewById(R.id.fishbag_secondLine);
            holder.knifeIcon = convertView.findViewById(R.id.fishbag_knife);
            convertView.setTag(holder);
        } else {
            holder = (FishBagViewHolder) convertView.getTag();
        }

        // The drawable is found by name, e.g. fid 7 looks up fish_7; getIdentifier returns 0 when
        // no such resource exists.
        int iconId = ctx.getResources().getIdentifier("fish_" + (item.getFid()), "drawable", ctx.getPackageName());
        holder.icon.setImageResource(iconId);
        holder.firstLine.setText(FishLookup.getFishTitleById(item.getFid()));
        holder.secondLine.setText("Масса: " + item.getMass() + "кг.");
        // Visibility is set on both branches because a recycled row keeps whatever the previous
        // item left.
        if (Craft.isCraft(item)) {
            holder.knifeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.knifeIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
}
