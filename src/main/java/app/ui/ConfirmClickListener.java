/*
 * A dialog button on ActivityUser. Kind 0 dismisses the stored dialog and opens a non-cancelable
 * "Вы уверены?" prompt whose "Да" and "Отмена" buttons are ResetClickListener kinds 1 and 0. Any
 * other kind only dismisses the stored dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callenia.online.ActivityUser;
import com.callenia.online.util.Customise;

/**
 * Кнопка диалогового окна
 *
 */

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ActivityUser activity;
    public final AlertDialog dialog;


    public ConfirmClickListener(ActivityUser activityUser, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activityUser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                // Dismisses the dialog given at construction, not the onClick argument, so the two
                // need not be the same dialog.
                this.dialog.dismiss();
                // The prompt's buttons take this listener as their owner, and ResetClickListener
                // gets the activity from it.
                AlertDialog alert = Customise.getDialogBuilder(activity)
                        .setMessage("Вы уверены?")
                        .setCancelable(false)
                        .setPositiveButton("Да",
                                new ResetClickListener(this, 1))
                        .setNegativeButton("Отмена",
                                new ResetClickListener(this, 0))
                        .create();
                alert.show();

                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
