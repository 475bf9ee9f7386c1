/*
 * Shows a non-cancelable result dialog for a catch-result task. The title depends on whether the
 * last dig succeeded, it has one dismiss button handled by a DialogActionListener, and it can
 * carry a gold-box icon.
 */
package app.ui;

import android.app.AlertDialog;

import app.catalog.BagAccess;
import app.tasks.CatchResultTask;
import com.callenia.online.ActivityPond;
import com.callenia.online.R;
import com.callenia.online.util.Customise;

public final class AlertRunnable implements Runnable {
    public final CatchResultTask owner;
    public final String message;
    public final boolean showIcon;

    public AlertRunnable(CatchResultTask owner, String message, boolean showIcon) {
        this.owner = owner;
        this.message = message;
        this.showIcon = showIcon;
    }

    @Override
    public final void run() {
        // The owning task's own owner must be an ActivityPond, or the cast throws
        // ClassCastException. run must be called on the UI thread because it builds and shows a
        // dialog.
        AlertDialog.Builder builder = Customise.getDialogBuilder(((ActivityPond) owner.owner).activityPond);

        // setCancelable(false) stops back press and outside taps from closing it, so the negative
        // button is the only way out.
        builder.setTitle(BagAccess.digSuccess ? "Поздравляем" : "Неудача")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Понятно", new DialogActionListener(5, this));

        AlertDialog alert = builder.create();
        // The icon is set on the created dialog, after create(), and only when showIcon is true.
        if (showIcon) {
            alert.setIcon(R.drawable.gold_box);
        }

        alert.show();
    }
}
