package app.adapters;

import android.widget.TextView;

// ViewHolder для строки из шести текстовых полей.
public final class StatsViewHolder {
    /**
     * A plain view cache; every field stays null until an adapter assigns it.
     */
    public TextView nameLabel;
    public TextView massLabel;
    public TextView priceLabel;
    public TextView depthLabel;
    public TextView timeLabel;
    public TextView baitLabel;
}
