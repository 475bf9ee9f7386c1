/*
 * Writes one of a bag item's time values into a pond timer label chosen by mode, formatted through
 * TimeFormat.formatSlot. As a Runnable it is meant to run on the UI thread, where the views can be
 * touched.
 */
package app.ui;

import com.callenia.online.ActivityPond;
import com.callenia.online.models.BagItem;
import com.callenia.online.obj.TimeFormat;

public final class PondTextUpdater implements Runnable {
    public final int mode;
    public final ActivityPond pond;
    public final BagItem item;

    public PondTextUpdater(ActivityPond pond, BagItem item, int mode) {
        this.mode = mode;
        this.pond = pond;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 0 shows the item's end time, narrowed to int before formatting.
                pond.tv_timing.setText(TimeFormat.formatSlot((int) item.getEnd_time()));
                break;
            case 1:
                // Mode 1 and every other mode both read getStr; they differ only in which label
                // they write to.
                pond.feed_timer.setText(TimeFormat.formatSlot((int) item.getStr()));
                break;
            default:
                pond.gain_timer.setText(TimeFormat.formatSlot((int) item.getStr()));
                break;
        }
    }
}
