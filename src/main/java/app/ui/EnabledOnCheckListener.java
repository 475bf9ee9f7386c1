/*
 * Keeps a button enabled exactly while the compound button it listens to is checked.
 */
package app.ui;

import android.widget.Button;
import android.widget.CompoundButton;

public final class EnabledOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    public final Button button;

    public EnabledOnCheckListener( Button button ) { this.button = button; }

    /**
     * This only follows changes, so the button's state before the first change is left as it is.
     */
    @Override
    public final void onCheckedChanged( CompoundButton compoundButton,
                            boolean isChecked ) {

        this.button.setEnabled(isChecked);

    }
}
