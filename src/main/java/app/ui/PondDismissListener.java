/*
 * Dismiss handler for a pond dialog that closes it, shows SyncTask progress and clears reeledIn,
 * reporting the catch with CatchResultTask code 11 only when the task both succeeded and
 * completed.
 */
package app.ui;

import android.content.DialogInterface;

import app.catalog.SyncTask;
import app.tasks.CatchResultTask;

import com.callenia.online.ActivityPond;

public final class PondDismissListener implements DialogInterface.OnClickListener {
    public final String text;
    public final TaskResult state;
    public final SyncTask callback;
    public final ActivityPond pond;

    public PondDismissListener(final ActivityPond pond, final SyncTask callback, final TaskResult state, final String text) {
        this.pond = pond;
        this.callback = callback;
        this.state = state;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        callback.showProgress();
        // Clearing reeledIn lets PondTouchListener start a new cast, since it casts only while
        // reeledIn is false.
        pond.reeledIn = false;
        if (state.success && state.taskComplete) {
            pond.runOnUiThread(new CatchResultTask(pond, text, 11));
        }
    }
}
