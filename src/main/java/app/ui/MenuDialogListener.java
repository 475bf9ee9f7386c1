/*
 * Handles a menu dialog's button using an action code fixed at construction, ignoring which button
 * was pressed. Every action cancels the dialog first. Action 1 then opens the About screen, action
 * 4 starts a SellTask, and every other code only closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.callenia.online.ActivityAbout;
import com.callenia.online.ActivityMenu;

public final class MenuDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ActivityMenu menu;

    public MenuDialogListener(ActivityMenu menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                dialog.cancel();
                Intent about = new Intent(menu, ActivityAbout.class);
                // first is always true here, whereas the login path sets it from the visit flag.
                about.putExtra("first", true);
                menu.startActivity(about);
                break;
            case 2:
                dialog.cancel();
                break;
            case 3:
                dialog.cancel();
                break;
            case 4:
                dialog.cancel();
                // SellTask shows its own progress dialog and runs the sale, so this listener
                // returns at once.
                new SellTask(menu).execute();
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
