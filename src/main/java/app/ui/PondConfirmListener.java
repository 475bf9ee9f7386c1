/*
 * Confirm handler for a pond dialog: it closes the dialog, shows SyncTask progress, clears
 * reeledIn, reports a successful finished catch, then starts background work on a new thread.
 */
package app.ui;

import android.content.DialogInterface;

import app.catalog.SyncTask;
import app.loaders.DispatchTask;
import app.tasks.CatchResultTask;

import com.callenia.online.ActivityPond;

import java.util.ArrayList;

public final class PondConfirmListener implements DialogInterface.OnClickListener {
    public final String text;
    public final TaskResult state;
    public final ArrayList fishIds;
    public final SyncTask callback;
    public final ActivityPond pond;

    public PondConfirmListener(final ActivityPond pond, final SyncTask callback, final TaskResult state, final String text, final ArrayList fishIds) {
        this.pond = pond;
        this.callback = callback;
        this.state = state;
        this.text = text;
        this.fishIds = fishIds;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        callback.showProgress();
        pond.reeledIn = false;
        // CatchResultTask with code 11 is sent only when success and taskComplete are both true;
        // click callbacks run on the UI thread, so runOnUiThread runs it at once.
        if (state.success && state.taskComplete) {
            pond.runOnUiThread(new CatchResultTask(pond, text, 11));
        }

        // The thread starts whatever the state holds, with DispatchTask given code 8 and this
        // listener itself.
        final Thread thread = new Thread(new DispatchTask(8, this));
        thread.start();
    }
}
