package app.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callenia.online.ActivityPond;

public final class StepUpClickListener implements View.OnClickListener {
    public final SeekBar seekBar;
    public final TextView label;
    public final int maxValue;
    public final ActivityPond pond;

    public StepUpClickListener(final ActivityPond pond, final int maxValue, final TextView label, final SeekBar seekBar) {
        this.pond = pond;
        this.maxValue = maxValue;
        this.label = label;
        this.seekBar = seekBar;
    }

    public void onClick(View v) {
        // Depth never passes maxValue: at currentlevel 5 with maxValue 5 a click does nothing,
        // otherwise label and seek bar follow the new depth.
        if (pond.currentlevel < maxValue) {
            pond.currentlevel++;
            label.setText(pond.currentlevel + " см.");
            seekBar.setProgress(pond.currentlevel);
        }
    }
}
