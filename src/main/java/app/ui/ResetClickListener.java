package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import app.tasks.CatchResultTask;
import com.callenia.online.ActivityUser;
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
                // CatchResultTask waits for result code 13 while the progress dialog blocks the
                // screen.
                dialog.cancel();
                Dialog load = Customise.getProgressDialog(owner.activity, null, "Сброс...", true);
                // Not cancelable, so the user cannot dismiss it before the result arrives.
                load.setCancelable(false);
                CatchResultTask resetTask = new CatchResultTask(owner.activity, load, 13);
                // The reset request goes out while holding ActivityUser.lock, which resetTask waits
                // on, so the reply cannot come before the wait.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ActivityUser.lock) {
                            Client.getInstance().sendMess(Client.getInstance().simpleMess("reset"));
                            resetTask.run();
                        }
                    }
                }).start();
                break;
        }
    }
}
