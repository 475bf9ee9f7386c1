/*
 * Shows a progress dialog while a separate DispatchTask thread does the work, and reports a
 * timeout unless synced has been set. onPreExecute starts that thread, and doInBackground only
 * polls until running is cleared. onPostExecute then dismisses the dialog and, if synced is still
 * false, shows an alert. The activity is held weakly, so no dialogs are touched once it is gone or
 * finishing.
 */
package app.catalog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import app.loaders.DispatchTask;
import app.ui.DialogActionListener;

import com.callenia.online.ActivityPond;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.obj.Broke;
import com.callenia.online.util.Customise;

import java.lang.ref.WeakReference;

public final class SyncTask extends AsyncTask<Void, Void, Void> {
    public final int requestId;
    public final Context context;
    public final WeakReference<ActivityPond> pondRef;
    /**
     * Declared volatile so a change made from another thread is seen by the polling loop in
     * doInBackground.
     */
    public volatile boolean running;
    /**
     * Read in onPostExecute, where false shows the timeout alert.
     */
    public boolean synced;
    public ProgressDialog progressDialog;
    public Broke broke;
    public FishBagItem fish;
    public Integer xp;
    public ProgressBar progressBar;

    public SyncTask(Broke broke, FishBagItem fish, Integer xp, ActivityPond activity,
                    ProgressBar progressBar, ActivityPond pondRef) {
        // This constructor always uses request id 0 and takes the activity as its context.
        this.requestId = 0;
        this.broke = broke;
        this.fish = fish;
        this.xp = xp;
        this.context = activity;
        this.progressBar = progressBar;
        this.running = true;
        this.pondRef = new WeakReference<>(pondRef);
    }

    /**
     * broke, fish, xp and progressBar stay null with this constructor.
     */
    public SyncTask(int requestId, ActivityPond context, ActivityPond pondRef) {
        this.requestId = requestId;
        this.context = context;
        this.running = true;
        this.pondRef = new WeakReference<>(pondRef);
    }

    public final void showProgress() {
        // Progress start
        if (running) {
            progressDialog = Customise.getProgressDialog(context, "", "Обновление...", true);
            progressDialog.show();
        }
    }

    @Override
    public final Void doInBackground(Void[] voids) {
        while (running) {
            try {
                // Polls every 10 ms. An interrupt is ignored and the loop keeps waiting until
                // running is false.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        ActivityPond pond = this.pondRef.get();
        // Dialogs on a gone or finishing activity can fail, so the task stops here and leaves any
        // progress dialog as it is.
        if (pond == null || pond.isFinishing()) {
            return;
        }
        // Progress stop
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Время ожидания исчерпано
        if (!this.synced) {
            try {
                // Any exception while building or showing the alert is swallowed.
                AlertDialog.Builder builder = Customise.getDialogBuilder(context);
                builder.setTitle("Водоем")
                        .setMessage("Превышен таймаут операции!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogActionListener(14, this));
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception ignored) {
            }
        }
        Log.d("TAG", "Sync Done");
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        Log.d("TAG", "Sync Start");

        // The work runs on its own thread, started before doInBackground begins polling.
        new Thread(new DispatchTask(19, this)).start();
    }
}
