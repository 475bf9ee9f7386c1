/*
 * Caches a row's title, two label-value text pairs, price and existence texts, and an exclusive
 * image view for reuse.
 */
package app.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileViewHolder {
    public TextView title;
    public TextView cherLabel;
    public TextView cherValue;
    public TextView strLabel;
    public TextView strValue;
    public TextView price;
    public TextView existence;
    public ImageView exclusive;
}
