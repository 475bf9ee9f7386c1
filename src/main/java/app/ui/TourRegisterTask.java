/*
 * Sends a tournament registration request and blocks its own thread until ActivityTour.lock is
 * notified or 60 seconds pass. It then closes the progress dialog and posts DispatchTask code 11
 * to the UI thread. It must run off the UI thread, as both callers arrange by starting it on a new
 * Thread.
 */
package app.ui;

import android.app.ProgressDialog;

import com.callenia.online.ActivityTour;
import com.callenia.online.models.Tours;
import com.callenia.online.net.Client;
import com.callenia.online.obj.Mess;

import app.loaders.DispatchTask;

public final class TourRegisterTask implements Runnable {

    public final ActivityTour activity;
    public final Tours tour;
    public final ProgressDialog progressDialog;

    public TourRegisterTask(ActivityTour activity, Tours tour, ProgressDialog pd) {
        this.activity = activity;
        this.tour = tour;
        progressDialog = pd;
    }

    @Override
    public void run() {
        synchronized (ActivityTour.lock) {
            try {
                // ready is cleared and the request sent while holding the lock. wait() then
                // releases the lock so another thread can take it to notify.
                ActivityTour.ready = false;
                Mess mess = Client.getInstance().simpleMess("reg_tour");
                mess.setObject(tour.getId());
                Client.getInstance().sendMess(mess);
                ActivityTour.lock.wait(60000);
            } catch (Exception ex) {
            }
        }
        // These steps run whether the wait ended by notify, by timeout or by an exception.
        progressDialog.dismiss();
        activity.runOnUiThread(new DispatchTask(11, this));
    }

}
