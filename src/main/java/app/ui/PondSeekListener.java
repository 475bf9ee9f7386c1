/*
 * Copies a seek bar's progress into the pond's current depth and shows it in a label; touch start
 * and stop do nothing.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.callenia.online.ActivityPond;

public final class PondSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final ActivityPond pond;

    public PondSeekListener(ActivityPond pond, TextView label) {
        this.pond = pond;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // PondTask mode 3 reads this as the depth when it builds its fish pool; progress 120 shows
        // "120 см.".
        pond.currentlevel = progress;
        String text = pond.currentlevel + " см.";
        label.setText(text);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
