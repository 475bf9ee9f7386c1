/*
 * Caches one row's three text views, icon and LinearLayout container so a list adapter can reuse
 * them.
 */
package app.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// ViewHolder для строки линейного списка.
public final class LinearRowHolder {
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
    public ImageView icon;
    public LinearLayout container;
}
