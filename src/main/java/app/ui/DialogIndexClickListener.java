/*
 * Dialog button handler that closes its dialog and then asks the SyncTask to show progress.
 */
package app.ui;

import android.content.DialogInterface;

import app.catalog.SyncTask;

public final class DialogIndexClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final SyncTask callback;

    public DialogIndexClickListener(final SyncTask callback, final int index) {
        this.index = index;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int id) {

        dialog.cancel();

        // Every index, 0 to 3 and any other value, ends in the same showProgress call, so the
        // index does not change the outcome.
        switch (index) {

            case 0:
                callback.showProgress();
                break;
            case 1:
                callback.showProgress();
                break;
            case 2:
                callback.showProgress();
                break;
            case 3:
                callback.showProgress();
                break;
            default:
                callback.showProgress();
                break;

        }
    }
}
