package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

// ViewHolder для строки: значок и два текста.
public final class IconLabelHolder {
    /**
     * A plain view cache; every field stays null until an adapter assigns it.
     */
    public TextView firstLine;
    public TextView secondLine;
    public ImageView icon;
}
