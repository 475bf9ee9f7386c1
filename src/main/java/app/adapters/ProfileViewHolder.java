package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileViewHolder {
    /**
     * A plain view cache; every field stays null until an adapter assigns it.
     */
    public TextView nameLabel;
    public TextView massLabel;
    public TextView depthLabel;
    public TextView timeLabel;
    public TextView baitLabel;
    public TextView priceLabel;
    public TextView footer;
    public ImageView icon;
}
