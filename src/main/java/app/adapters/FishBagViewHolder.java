package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

// ViewHolder для элементов списка рыбной сумки.
public final class FishBagViewHolder {
    /**
     * Views are looked up once per inflated row and reused through the row tag.
     */
    public TextView firstLine;
    public TextView secondLine;
    public ImageView icon;
    public ImageView knifeIcon;
}
