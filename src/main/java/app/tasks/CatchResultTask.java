/*
 * Carries an owner, a payload and a job id. run casts owner and payload to whatever that id
 * expects: a listener, an activity, a progress Dialog, a message string, a SyncTask or a hooked
 * fish. The waiting jobs block on a shared static lock that must be notified when the server's
 * reply arrives. They then dismiss the progress dialog and post a DispatchTask or a result
 * runnable, built with this task, to the owning activity's UI thread. An owner or payload of the
 * wrong type for an id fails with a ClassCastException.
 */
package app.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.catalog.BagAccess;
import app.catalog.SyncTask;
import app.loaders.DispatchTask;
import app.ui.ActionClickListener;
import app.ui.AlertRunnable;
import app.ui.DialogActionListener;
import app.ui.FeedClickListener;
import app.ui.FishingTask;
import app.ui.LoginTask;
import app.ui.TaskNavigationListener;
import app.ui.UpdateRunnable;

import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityFishBag;
import com.callenia.online.ActivityPond;
import com.callenia.online.ActivityUser;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.net.Client;
import com.callenia.online.obj.Mess;
import com.callenia.online.util.Customise;

/**
 * Runs one job chosen by id for the owner that created it. The waiting jobs (3, 4, 5, 8, 10, 13)
 * belong on a new thread; the others touch views and are posted with runOnUiThread.
 */
public final class CatchResultTask implements Runnable {
    public final Object owner;
    public final Object payload;
    public final int id;

    public CatchResultTask(Object owner, Object payload, int id) {
        this.owner = owner;
        this.payload = payload;
        this.id = id;
    }

    /** Waits up to 60 s for the reply that the Handler announces on lock, then closes the progress dialog. */
    private void await(Object lock) {
        // Object.wait has to run while holding the lock's monitor. The dialog is dismissed in
        // every case: reply, 60 s timeout or interruption.
        synchronized (lock) {
            try {
                lock.wait(60000);
            } catch (InterruptedException ex) {
            }
        }
        ((Dialog) payload).dismiss();
    }

    @Override
    public final void run() {
        switch (id) {
            case 3: // ожидание ответа "feed" (подкормка)
                await(ActivityBag.lock);
                ((FeedClickListener) owner).owner.activity.runOnUiThread(new DispatchTask(3, this));
                return;
            case 4: { // активация предмета (контроль натяжения, прем. аккаунт)
                ActionClickListener listener = (ActionClickListener) owner;
                BagItem item = (BagItem) listener.payload;
                // This call blocks the current thread until the server answers. The item is marked
                // selected only when ok is true, and the UI runnable then gets the same flag.
                boolean ok = Client.getInstance().active(item.getId(), item.getType());
                if (ok) item.setSel(1);
                ((Dialog) payload).dismiss();
                ((ActivityBag) listener.context).runOnUiThread(new UpdateRunnable(this, ok, 0));
                return;
            }
            case 5: // ожидание ответа "craft"
                await(ActivityFishBag.lock);
                ((ActivityFishBag) owner).runOnUiThread(new DispatchTask(4, this));
                return;
            case 6:
                // Toast needs the UI thread, so this id is only run through runOnUiThread.
                Toast.makeText((Activity) owner, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 7: { // вход запрещен, причина от сервера
                // The dialog cannot be cancelled, so the user has to press OK, which reaches
                // DialogActionListener id 7 with the LoginTask as its owner.
                AlertDialog.Builder builder = Customise.getDialogBuilder(((LoginTask) owner).activity);
                builder.setTitle("Вход запрещен")
                        .setMessage((String) payload)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogActionListener(7, owner));
                builder.create().show();
                return;
            }
            case 8: // копать
                // The message is sent while holding BagAccess.lock. A reply that synchronizes on
                // the same lock can then only notify after wait has released it, so the answer is
                // not lost between the send and the wait.
                synchronized (BagAccess.lock) {
                    try {
                        // Cleared first, so a timeout reports failure rather than the previous
                        // dig's result.
                        BagAccess.digSuccess = false;
                        Mess digMess = Client.getInstance().simpleMess("dig");
                        digMess.setObject(BagAccess.getSelectedBagItem());
                        Client.getInstance().sendMess(digMess);
                        BagAccess.lock.wait(60000);
                    } catch (Exception ex) {
                    }
                }
                ((Dialog) payload).dismiss();
                ((ActivityPond) owner).runOnUiThread(new AlertRunnable(this, BagAccess.digMessage, BagAccess.digSuccess));
                return;
            case 9: // прогресс синхронизации выпуска рыбы
                ((SyncTask) payload).showProgress();
                return;
            case 10: // показать диалог водоема
                ((ActivityPond) owner).runOnUiThread(new DispatchTask(9, this));
                return;
            case 11: { // задание выполнено
                ActivityPond pond = (ActivityPond) owner;
                AlertDialog.Builder builder = Customise.getDialogBuilder(pond);
                builder.setTitle("Задание выполнено!")
                        .setMessage((String) payload)
                        .setCancelable(false)
                        .setPositiveButton("К заданиям", new TaskNavigationListener(this, 1))
                        .setNegativeButton("OK", new TaskNavigationListener(this, 0));
                // Shown through the pond's showDialog. The two buttons pass choices 1 and 0 to
                // TaskNavigationListener.
                pond.showDialog(builder.create());
                return;
            }
            case 12: { // подсечка: рыба на крючке, начинается вываживание
                ActivityPond pond = (ActivityPond) owner;
                // bitten and hookedFish are set before the fight task starts, so the activity
                // already holds the hooked state. THREAD_POOL_EXECUTOR runs the task alongside
                // other AsyncTasks instead of on the serial default executor.
                pond.bitten = true;
                pond.hookedFish = (FishBagItem) payload;
                new FishingTask(pond, pond.hookedFish).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
            case 13: // ожидание ответа "reset"
                await(ActivityUser.lock);
                ((ActivityUser) owner).runOnUiThread(new DispatchTask(16, this));
                return;
            // Unknown ids do nothing.
            default:
                return;
        }
    }
}
