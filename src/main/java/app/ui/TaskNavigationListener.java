package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import app.tasks.CatchResultTask;

import com.callenia.online.ActivityPond;
import com.callenia.online.ActivityTask;

public final class TaskNavigationListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CatchResultTask holder;

    public TaskNavigationListener(final CatchResultTask holder, final int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    public void onClick(final DialogInterface dialog, int which) {

        switch (kind) {

            // Kind 0 only closes the dialog.
            case 0:
                dialog.cancel();
                break;

            default:
                dialog.cancel();
                // Any other kind opens the task screen; holder.owner must be an
                // ActivityPond or this cast throws ClassCastException.
                final ActivityPond pond = (ActivityPond) holder.owner;
                final Intent intent = new Intent(pond, ActivityTask.class);
                pond.startActivity(intent);
                break;
        }
    }
}
