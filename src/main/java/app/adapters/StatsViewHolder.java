package app.adapters;

import android.widget.TextView;

// ViewHolder для строки из шести текстовых полей.
public final class StatsViewHolder {
    /**
     * A plain view cache; every field stays null until an adapter assigns it.
     */
    public TextView title;
    public TextView status;
    public TextView registration;
    public TextView target;
    public TextView fund;
    public TextView fee;
}
