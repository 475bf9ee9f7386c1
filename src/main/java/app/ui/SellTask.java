/*
 * Runs a sale from the menu screen. onPreExecute shows a progress dialog and starts a plain thread
 * running DispatchTask with code 7 and this task. doInBackground polls result until it turns
 * nonzero, and onPostExecute acts on it. Result 1 refreshes the menu through DispatchTask code 6
 * and shows the money gained; any other nonzero value restarts the app. Nothing in this class sets
 * result or money, so another thread must.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.callenia.online.ActivityMenu;
import com.callenia.online.net.Client;
import com.callenia.online.util.Customise;

import app.loaders.DispatchTask;

public final class SellTask extends AsyncTask<Void, Void, Void> {
    public ProgressDialog progressDialog;
    /**
     * Amount shown in the success toast; it is read only after result turns nonzero.
     */
    public int money;
    public final ActivityMenu menu;
    /**
     * 0 means pending. The field is volatile so the poll sees a write made from the dispatching
     * thread.
     */
    public volatile int result = 0;

    public SellTask(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        // Wait until the sell request has reported a result
        for (; result == 0; ) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void object) {
        super.onPostExecute(object);
        if (result == 1) {
            menu.runOnUiThread(new DispatchTask(6, menu));
            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(menu.getBaseContext(), "Деньги + " + money, Toast.LENGTH_SHORT).show();
            return;
        }

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        // Any result other than 1 counts as failure and restarts the app through the client.
        Client.getInstance().restartApp("SellTask");
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        progressDialog = Customise.getProgressDialog(menu, "", "Продажа...", true);
        progressDialog.show();

        new Thread(new DispatchTask(7, this)).start();
    }
}
