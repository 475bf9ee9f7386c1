/*
 * Holds the icon and three text views of one list row for reuse.
 */
package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder {
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
    public ImageView icon;
}
