package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes a custom dialog from one of its buttons (the craft dialog's "cancel").
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public DismissDialogListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
