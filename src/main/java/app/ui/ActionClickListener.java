/*
 * Handles a dialog button, and kind picks the action. Kind 0 runs BagItemTask in mode 0 on the bag
 * item, taking the activity from the BagItemLongClickListener in context, then cancels the dialog.
 * Kind 1 shows a non-cancelable "Активация..." progress dialog on the ActivityBag in context and
 * runs CatchResultTask for result code 4 on a new thread. Any other kind runs ItemActionTask in
 * mode 1 on the shop item through the ItemClickListener in context.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import app.tasks.CatchResultTask;
import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityShop;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.ShopItem;
import com.callenia.online.util.Customise;

import java.io.Serializable;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object context;
    public final Serializable payload;

    public ActionClickListener(Object context, Serializable payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                new BagItemTask(((BagItemLongClickListener) context).activity, (BagItem) payload, 0).execute();
                dialog.cancel();
                break;
            case 1:
                Dialog progressDialog = Customise.getProgressDialog((ActivityBag)context, null, "Активация...", true);
                progressDialog.setCancelable(false);
                // This listener is the task's owner, and UpdateRunnable kind 0 later reads its
                // context and payload back from it, so payload must be a BagItem here.
                Thread catchThread = new Thread(new CatchResultTask(this, progressDialog, 4));
                catchThread.start();

                break;
            default:
                new ItemActionTask((ActivityShop) ((ItemClickListener) context).activity, (ShopItem) payload, 1)
                        .execute();
                dialog.cancel();
                break;
        }
    }
}
