/*
 * Handles a pond dialog's button using an action code fixed at construction. Action 0 closes the
 * pond screen. Action 1 records the current level as the chosen depth and closes only the dialog.
 * Any other code hides the chat and switches to the pre-pond screen.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.callenia.online.ActivityPond;
import com.callenia.online.ActivityPrePond;
import com.callenia.online.chat.Chat;

public final class PondDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ActivityPond pond;

    public PondDialogListener(ActivityPond pond, int action) {
        this.action = action;
        this.pond = pond;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                pond.finish();
                break;
            case 1:
                AppState.chosenDepth = pond.currentlevel;
                dialog.cancel();
                break;
            default:
                // Both chat views are hidden before the screen switch.
                Chat.getInstance().invisible();
                Chat.getInstance().ULinvisible();
                pond.startActivity(new Intent(pond, ActivityPrePond.class));
                pond.finish();
                break;
        }
    }
}
