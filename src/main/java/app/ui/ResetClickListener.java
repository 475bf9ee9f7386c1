package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import app.tasks.CatchResultTask;
import com.callenia.online.net.Client;
import com.callenia.online.util.Customise;

/**
 * Кнопки диалогового окна сброса данных
 *
 */
public final class ResetClickListener implements DialogInterface.OnClickListener {
    /**
     * kind 0 only closes the dialog; any other value confirms the reset.
     */
    public final int kind;
    public final ConfirmClickListener owner;

    public ResetClickListener(ConfirmClickListener confirmClickListener, int kind) {

        this.kind = kind;
        this.owner = confirmClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                dialog.cancel();
                break;
            default:
                // The reset request goes out before the progress dialog is shown, and
                // CatchResultTask then waits for result code 13 while that dialog blocks the
                // screen.
                Client.getInstance().sendMess(Client.getInstance().simpleMess("reset"));
                dialog.cancel();
                Dialog load = Customise.getProgressDialog(owner.user, null, "Сброс...", true);
                // Not cancelable, so the user cannot dismiss it before the result arrives.
                load.setCancelable(false);
                new Thread(new CatchResultTask(owner.user, load, 13)).start();
                break;
        }
    }
}
