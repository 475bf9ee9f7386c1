/*
 * Handles a click in one of two ways, picked by mode. The pond mode lowers the activity's current
 * depth by one, down to 0, and mirrors the new value into a TextView and a SeekBar. The craft mode
 * closes a dialog and shows a non-cancelable waiting dialog. It then, on a new thread, sends a
 * craft message and runs a CatchResultTask under a shared lock.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.tasks.CatchResultTask;

import com.callenia.online.ActivityFishBag;
import com.callenia.online.ActivityPond;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.net.Client;
import com.callenia.online.net.Handler;
import com.callenia.online.obj.Mess;
import com.callenia.online.util.Customise;

/**
 * Click handler that either starts crafting from the fish bag or lowers the depth in the pond.
 */
public final class ClickAction implements View.OnClickListener {
    private static final int CREATE_CRAFT_MODE = 0;
    private static final int DEPTH_DOWN_MODE = 1;
    /**
     * The meaning of target and data depends on mode: a TextView and a SeekBar for the depth mode,
     * a Dialog and a FishBagItem for the craft mode. Other types fail with ClassCastException in
     * the casts.
     */
    public final int mode;
    public final KeyEvent.Callback target;
    public final Object data;
    public final Activity activity;

    public ClickAction(Activity activity, KeyEvent.Callback target, Object data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.data = data;
    }


    @Override
    public final void onClick(View v) {
        switch (mode) {
            case DEPTH_DOWN_MODE:
            default:
                ActivityPond pond = (ActivityPond) activity;
                // At 0 the click does nothing. For example, level 3 becomes 2 and shows "2 см.",
                // while level 0 stays 0.
                if (pond.currentlevel > 0) {
                    pond.currentlevel--;
                    ((TextView) target).setText(pond.currentlevel + " см.");
                    ((SeekBar) data).setProgress(pond.currentlevel);
                }
                break;
            case CREATE_CRAFT_MODE:
                Logger.logDebug("create");
                ((Dialog) target).dismiss();
                ActivityFishBag bag = ((ActivityFishBag) activity);
                // fishCount is zeroed on the main thread before the background thread starts.
                bag.fishCount = 0;
                Dialog waiting = Customise.getProgressDialog(bag.activity,
                        null,
                        "Создаем...",
                        true);
                waiting.setCancelable(false);
                // The craft message goes out while holding ActivityFishBag.lock, which the waiting task waits on.
                CatchResultTask catchTask = new CatchResultTask(bag, waiting, 5);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ActivityFishBag.lock) {
                            Client.getInstance()
                                    .sendMess(new Mess(AppState.userId,
                                            AppState.userLogin,
                                            Handler.SYSTEM,
                                            "craft",
                                            AppState.room,
                                            (FishBagItem) data));
                            // run() is a plain method call, so the task runs on this new thread
                            // and the lock is held until it returns.
                            catchTask.run();
                        }
                    }
                }).start();
                break;
        }
    }
}
