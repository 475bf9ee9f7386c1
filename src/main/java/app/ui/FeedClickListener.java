package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import app.tasks.CatchResultTask;
import com.callenia.online.ActivityBag;
import com.callenia.online.models.BagItem;
import com.callenia.online.net.Client;
import com.callenia.online.obj.Mess;
import com.callenia.online.util.Customise;

/**
 * Кнопки диалогового окна действий с выбранным из рюкзака предметом
 *
 */
public final class FeedClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ItemClickListener owner;

    /* пункт хранилища */
    public final BagItem item;


    public FeedClickListener(ItemClickListener clickListener, BagItem item, int kind) {

        this.kind = kind;
        this.owner = clickListener;
        this.item = item;
    }

    /**
     * kind 0 runs BagItemTask in mode 1 on the item. Any other kind shows a non-cancelable
     * "Активация..." dialog, then sends a "feed" message with the item on a new thread, where
     * CatchResultTask waits for result code 3.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                // owner.activity must be an ActivityBag, or the cast throws.
                new BagItemTask((ActivityBag) owner.activity, item, 1)
                        .execute();
                dialog.cancel();
                break;
            default:
                Mess feedMess = Client.getInstance().simpleMess("feed");
                // The item is attached before sending, because the message goes out on the next
                // calls.
                feedMess.setObject(item);

                Logger.logDebug(item.toString());

                dialog.cancel();
                Dialog progressDialog = Customise.getProgressDialog((ActivityBag) owner.activity, null, "Активация...", true);
                progressDialog.setCancelable(false);
                CatchResultTask catchTask = new CatchResultTask(this, progressDialog, 3);
                // Sent while holding ActivityBag.lock, which catchTask waits on, so the reply cannot
                // come before the wait.
                Thread catchThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ActivityBag.lock) {
                            Client.getInstance().sendMess(feedMess);
                            catchTask.run();
                        }
                    }
                });
                catchThread.start();
                break;
        }
    }
}
