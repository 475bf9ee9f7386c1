/*
 * Turns a button press in an alert dialog into an action chosen by the action code given at
 * construction. Codes 0 to 6, 9, 10 and 12 only cancel the dialog, so their target is never read,
 * while codes 7, 8, 11 and 13 cast the target and act on it. Any code outside 0 to 13 cancels the
 * dialog and then asks the Client singleton to restart the app with the text "SYNC FAIL".
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.callenia.online.ActivityMain;
import com.callenia.online.ActivityRegistration;
import com.callenia.online.ActivityTask;
import com.callenia.online.ActivityUser;
import com.callenia.online.models.ShopItem;
import com.callenia.online.net.Client;

/**
 * Each action code casts target to a different type: 13 to ActivityUser, 11 to ButtonClickListener, 8 to
 * ActivityRegistration, 7 to RecordsLoadTask or LoginTask. A code paired with the wrong target throws
 * ClassCastException.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;

    public DialogActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (action) {
            case 13:
                // Opens a fixed web address in whatever app handles ACTION_VIEW, started from the
                // ActivityUser held in the target.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://anglers.example"));
                ((ActivityUser) target).startActivity(i);
                break;
            case 12:
                dialog.cancel();
                break;
            case 11:
                // The ButtonClickListener target only supplies the ActivityTask to run in, and
                // that task is also the context for the toast when catalog item 298 is missing.
                ActivityTask task = ((ButtonClickListener) target).activity;
                ShopItem shopItem = ShopItem.getShopItemById(298);
                if (shopItem != null) {
                    // Mode 2 of ItemActionTask runs the action for the found catalog item. Nothing
                    // is sent when the lookup returns null.
                    new ItemActionTask(task, shopItem, 2).execute();
                } else {
                    Toast.makeText(task, "Предмет для задания не найден", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                dialog.cancel();
                break;
            case 9:
                dialog.cancel();
                break;
            case 8:
                ActivityRegistration activity = (ActivityRegistration) target;
                // The registration screen finishes before ActivityMain starts, so the back button
                // cannot return to it.
                activity.finish();
                Intent intent = new Intent(activity, ActivityMain.class);
                activity.startActivity(intent);
                break;
            case 7:
                // The instanceof test picks which holder supplies the activity. Any target that is
                // not a LoginTask is assumed to be a RecordsLoadTask.
                if (target instanceof LoginTask) ((LoginTask) target).activity.onBackPressed();
                else ((RecordsLoadTask) target).records.onBackPressed();
                break;
            case 6:
                dialog.cancel();
                break;
            case 5:
                dialog.cancel();
                break;
            case 4:
                dialog.cancel();
                break;
            case 3:
                dialog.cancel();
                break;
            case 2:
                dialog.cancel();
                break;
            case 1:
                dialog.cancel();
                break;
            case 0:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                Client.getInstance().restartApp("SYNC FAIL");
                break;
        }
    }

}
