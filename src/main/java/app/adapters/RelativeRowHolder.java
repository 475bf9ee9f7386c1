/*
 * Caches one row's three text views, icon and RelativeLayout container, so recycled rows skip
 * repeated view lookups.
 */
package app.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// ViewHolder для строки относительного списка.
public final class RelativeRowHolder {
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
    public ImageView icon;
    public RelativeLayout container;
}
