/*
 * Runs one of many jobs chosen by taskId; target holds the object that job reads and writes, and
 * each case casts it to the type it expects. Several ids chain into one another: 15 loads the
 * tours, posts 14 to the UI thread and starts 13 on a new thread, which posts 12 every ten
 * seconds; 18 posts 17 when it ends, and 8 posts a CatchResultTask built with code 9. Jobs 2 and
 * 18 send a request, wait on a static lock for up to a minute, and then read the reply from static
 * fields. Jobs report back through fields on their target, such as loaded, result, money, synced
 * and running.
 */
package app.loaders;

import app.adapters.ItemListAdapter;
import app.catalog.SyncTask;
import app.tasks.CatchResultTask;
import app.ui.AppState;
import app.ui.FeedClickListener;
import app.ui.ItemActionTask;
import app.ui.LoadingTask;
import app.ui.Logger;
import app.ui.PondConfirmListener;
import app.ui.SellTask;
import app.ui.TourRegisterTask;
import app.ui.UpdateRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.callenia.online.ActivityAbout;
import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityFishBag;
import com.callenia.online.ActivityMain;
import com.callenia.online.ActivityMenu;
import com.callenia.online.ActivityPond;
import com.callenia.online.ActivitySplash;
import com.callenia.online.ActivityTour;
import com.callenia.online.ActivityUser;
import com.callenia.online.R;
import com.callenia.online.models.Faq;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.models.Tours;
import com.callenia.online.net.Client;
import com.callenia.online.obj.LabelTriple;
import com.callenia.online.obj.Request;
import com.callenia.online.obj.SyncObj;
import com.callenia.online.util.BagList;

import java.util.ArrayList;

public final class DispatchTask implements Runnable {
    /**
     * Selects the case in run; any id without its own case runs the sync job in the default
     * branch.
     */
    public final int taskId;
    /**
     * Its type depends on taskId, and each case casts it without a check, so a mismatched pair
     * throws ClassCastException when run.
     */
    public final Object target;

    public DispatchTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Job 2: target is a LoadingTask whose activity is an ActivityAbout, and the list comes from
     * the static ActivityAbout.faqList rather than from a return value. loaded is set to true on
     * every path, including when the screen is closed.
     */
    private void loadFaq() {
        // wait for the server's answer, at most one minute
        Object lock = ActivityAbout.lock;
        synchronized(lock) {
            try {
                // sent while holding the lock, so a fast reply cannot notify before the wait
                Client.getInstance().sendMess(Client.getInstance().simpleMess("faq"));
                // The wait returns on notify or after 60 s, whichever comes first. A timeout is
                // not reported separately, so the null check on faqList below decides what
                // happens next. After an interrupt the activity is finished, but the code still
                // runs on.
                lock.wait(60000L);
            }
            catch(InterruptedException ex) {
                ((ActivityAbout)((LoadingTask)target).activity).finish();
            }
        }

        // If the list is still null after the wait, the screen is closed instead of filled.
        if(ActivityAbout.faqList == null) {
            ((ActivityAbout)((LoadingTask)target).activity).finish();
        }
        else {
            ArrayList<String> titles = new ArrayList<>();
            for(Faq faq : (ArrayList<Faq>)ActivityAbout.faqList) {
                titles.add(faq.getTitle());
                // Changes the stored Faq objects in place by removing every "<br />" tag; only the
                // titles go into the adapter.
                faq.setText(faq.getText().replace("<br />", ""));
            }

            // Titles were added in list order, so row i of item_help corresponds to faqList entry
            // i.
            ArrayAdapter adapter = new ArrayAdapter<>(((ActivityAbout)((LoadingTask)target).activity).activity, R.layout.item_help, titles);
            ((ActivityAbout)((LoadingTask)target).activity).helpList.setAdapter(adapter);
        }
        ((LoadingTask)target).loaded = true;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch(this.taskId) {
            case 2:
                this.loadFaq();
                return;
            // Job 3: fills the bag screen with the items BagList returns for type 6, reached
            // through the CatchResultTask owner and the FeedClickListener owner.
            case 3:
                ((ActivityBag)((FeedClickListener)((CatchResultTask)target).owner).owner.activity).bagList.setAdapter(new ItemListAdapter(((ActivityBag)((FeedClickListener)((CatchResultTask)target).owner).owner.activity).activity, BagList.getBagList().getBagByType(6), 0));
                return;
            case 4:
                ((ActivityFishBag)((CatchResultTask)target).owner).refreshList();
                // fishCount serves as the result code: 2 shows the success message, 1 the failure
                // message, and any other value a generic error.
                int result = ActivityFishBag.fishCount;
                if(result == 2) {
                    ((ActivityFishBag)((CatchResultTask)target).owner).showMessage("Поздравляем :)\nВы успешно создали наживку.");
                    return;
                }
                if(result == 1) {
                    ((ActivityFishBag)((CatchResultTask)target).owner).showMessage("Неудача :(\nНе получилось создать наживку.");
                    return;
                }
                ((ActivityFishBag)((CatchResultTask)target).owner).showMessage("Произошла ошибка");
                return;
            // Job 5 blocks its thread for 30 s. An interrupt only shortens the sleep, and the
            // UpdateRunnable is still posted to the UI thread afterwards.
            case 5:
                try {
                    Logger.logWithTime("enterEnable wait 30");
                    Thread.sleep(30000L);
                }
                catch(InterruptedException ex) {
                }

                Logger.logWithTime("enterEnable wait DONE");
                Activity activity = (ActivityMain)target;
                activity.runOnUiThread(new UpdateRunnable(activity, true, 1));
                return;
            case 6:
                // Any exception while reading AppState.userData or setting the views shows a short
                // toast and closes the menu.
                try {
                    ((ActivityMenu)target).topMoney.setText(String.valueOf(AppState.userData.getMoney()));
                    ((ActivityMenu)target).topRMoney.setText(String.valueOf(AppState.userData.getRmoney()));
                    ((ActivityMenu)target).bottomXp.setText(String.valueOf(AppState.userData.getXp()));
                    ((ActivityMenu)target).bottomLv.setText(String.valueOf(AppState.userData.getLv()));
                }
                catch(Exception ex) {
                    Toast.makeText(((ActivityMenu)target).getApplicationContext(), "Упсс... Ошибочка!", Toast.LENGTH_SHORT).show();
                    ((ActivityMenu)target).finish();
                }

                return;
            // Job 7: result 1 means the sale worked and AppState holds the returned bag and user
            // data; 2 means any exception. money is set before the other fields, so it may already
            // be set when result is 2.
            case 7:
                try {
                    Request request = Client.getInstance().sellFish();
                    SyncObj synced = (SyncObj)request.getObj();
                    ((SellTask)target).money = request.getVar1();
                    AppState.fishBagItems = synced.getFishBagItems();
                    AppState.userData = synced.getUserData();
                    ((SellTask)target).result = 1;
                }
                catch(Exception ex) {
                    ((SellTask)target).result = 2;
                }

                return;
            case 8:
                // wait until the pending task has finished
                while(true) {
                    // Polls the callback every 100 ms until it reports FINISHED; interrupts are
                    // ignored and polling continues.
                    AsyncTask.Status status = ((PondConfirmListener)target).callback.getStatus();
                    if(status.compareTo(AsyncTask.Status.FINISHED) == 0) {
                        break;
                    }

                    try {
                        Thread.sleep(100L);
                    }
                    catch(InterruptedException ex) {
                    }
                }

                // Ends as the id of the last bag item not found in fishIds, or 0 if every item is
                // listed. Example: fishIds {3, 5} and items 3, 5, 8 give 8.
                int rollbackId = 0;
                for(FishBagItem item : (ArrayList<FishBagItem>)AppState.fishBagItems) {
                    Logger.logDebug("NEW-----: " + item.getId());
                    if(!((PondConfirmListener)target).fishIds.contains(item.getId())) {
                        rollbackId = item.getId();
                    }
                }

                Logger.logDebug("-------------ROLLBACK=" + rollbackId);
                while(true) {
                    AsyncTask.Status status = ((PondConfirmListener)target).callback.getStatus();
                    if(status.compareTo(AsyncTask.Status.FINISHED) == 0) {
                        break;
                    }

                    try {
                        Thread.sleep(100L);
                    }
                    catch(InterruptedException ex) {
                    }
                }

                if(((PondConfirmListener)target).callback.getStatus().compareTo(AsyncTask.Status.FINISHED) == 0) {
                    // Starts a SyncTask with that id on the pond, then posts a CatchResultTask
                    // built from this job, the sync task and code 9.
                    AsyncTask syncTask = new SyncTask(rollbackId, ((PondConfirmListener)target).pond.activityPond, ((PondConfirmListener)target).pond);
                    syncTask.execute(new Void[0]);
                    ((PondConfirmListener)target).pond.runOnUiThread(new CatchResultTask(this, syncTask, 9));
                }

                return;
            // Job 9: payload is shown as an AlertDialog only while the pond activity is not
            // finishing; any exception restarts the app through Client.
            case 9:
                try {
                    if(!((ActivityPond)((CatchResultTask)target).owner).activityPond.isFinishing()) {
                        ((AlertDialog)((CatchResultTask)target).payload).show();
                    }

                    return;
                }
                catch(Exception ex) {
                    Client.getInstance().restartApp(ex);
                }

                return;
            case 10:
                try {
                    // The delay is in milliseconds. Then the login screen is started with the
                    // splash's extras (Client.restartApp's "ex"), and the splash finishes.
                    Thread.sleep(((ActivitySplash)target).delay);
                }
                catch(InterruptedException ex) {
                    ex.printStackTrace();
                }

                // The splash's extras are copied only when present, so a normal start passes an
                // intent without extras.
                Intent mainIntent = new Intent((ActivitySplash)target, ActivityMain.class);
                if(((ActivitySplash)target).getIntent().getExtras() != null) {
                    mainIntent.putExtras(((ActivitySplash)target).getIntent().getExtras());
                }
                ((ActivitySplash)target).startActivity(mainIntent);
                ((ActivitySplash)target).finish();
                return;
            case 11:
                // ActivityTour.ready decides success. On success the list is rebuilt from
                // ActivityTour.tours with mode 5 before the registered tour is looked up by id.
                if(ActivityTour.ready) {
                    ActivityTour.showMessage(((TourRegisterTask)target).activity, "Вы успешно зарегистрировались в турнире №" + ((TourRegisterTask)target).tour.getId());
                    ((TourRegisterTask)target).activity.dataHolder = new ItemListAdapter(((TourRegisterTask)target).activity.activity, ActivityTour.tours, 5);
                    ((TourRegisterTask)target).activity.tourList.setAdapter(((TourRegisterTask)target).activity.dataHolder);
                    int tourId = ((TourRegisterTask)target).tour.getId();
                    Tours registered = null;
                    // Linear search that stops at the first tour with a matching id.
                    for(Object tour : ActivityTour.tours) {
                        if(((Tours)tour).getId() == tourId) {
                            registered = (Tours)tour;
                            break;
                        }
                    }
                    // the tour is no longer listed: close the screen and show an empty tour
                    if(registered == null) {
                        ((TourRegisterTask)target).activity.finish();
                        registered = new Tours();
                    }
                    ((TourRegisterTask)target).activity.showTour(registered);
                    return;
                }

                ActivityTour.showMessage(((TourRegisterTask)target).activity, "Регистрация не удалась :(");
                return;
            // Job 12: target is the job-13 instance, whose own target is the ActivityTour whose
            // adapter is refreshed.
            case 12:
                ((ActivityTour)((DispatchTask)target).target).dataHolder.notifyDataSetChanged();
                return;
            case 13:
                // The flag is checked before each ten-second sleep, so if it clears during a
                // sleep, one more refresh is still posted before the loop ends.
                while(ActivityTour.resumed) {
                    try {
                        Thread.sleep(10000L);
                    }
                    catch(InterruptedException ex) {
                    }

                    ((ActivityTour)target).runOnUiThread(new DispatchTask(12, this));
                }

                return;
            // Job 14: target is the job-15 instance, whose target is the LoadingTask; it installs
            // a mode-5 adapter over the tours and then marks loading done.
            case 14:
                ((ActivityTour)((LoadingTask)((DispatchTask)target).target).activity).dataHolder = new ItemListAdapter(((ActivityTour)((LoadingTask)((DispatchTask)target).target).activity).activity, ActivityTour.tours, 5);
                ((ActivityTour)((LoadingTask)((DispatchTask)target).target).activity).tourList.setAdapter(((ActivityTour)((LoadingTask)((DispatchTask)target).target).activity).dataHolder);
                ((LoadingTask)((DispatchTask)target).target).loaded = true;
                return;
            case 15:
                // The result is stored in the static field even when it is null, so other readers
                // see null too.
                ArrayList allTours = Tours.getAll();
                ActivityTour.tours = allTours;
                if(allTours == null) {
                    ((ActivityTour)((LoadingTask)target).activity).finish();
                    ((LoadingTask)target).loaded = true;
                    return;
                }

                ((ActivityTour)((LoadingTask)target).activity).runOnUiThread(new DispatchTask(14, this));
                // Job 13 receives the activity itself as its target, unlike 14, which receives
                // this job.
                new Thread(new DispatchTask(13, ((LoadingTask)target).activity)).start();
                return;
            // Job 16 refreshes the user stats through the CatchResultTask owner.
            case 16:
                ((ActivityUser)((CatchResultTask)target).owner).populateStats();
                return;
            // Job 17: target is the job-18 instance; stats are filled and loading is marked done.
            case 17:
                ((ActivityUser)((LoadingTask)((DispatchTask)target).target).activity).populateStats();
                ((LoadingTask)((DispatchTask)target).target).loaded = true;
                return;
            case 18:
                // Job 18: same send-then-wait pattern as loadFaq, using the lock in ActivityUser.
                Object rateLock = ActivityUser.lock;
                synchronized(rateLock) {
                    try {
                        // sent while holding the lock, so a fast reply cannot notify before the wait
                        Client.getInstance().sendMess(Client.getInstance().simpleMess("rate"));
                        rateLock.wait(60000L);
                    }
                    catch(InterruptedException ex) {
                        ((ActivityUser)((LoadingTask)target).activity).finish();
                    }
                }

                // Single-row fallbacks: defaultData when there are no awards, errorData when
                // reading them fails.
                int rowLayout = R.layout.item_textview;
                String[] defaultData = {"Наград нет"};
                String[] errorData = {"Ошибка загрузки наград"};
                ListAdapter adapter;
                try {
                    String awards = Client.getInstance().getAwards();
                    // "0" or an empty string means the user has no awards.
                    if(awards.compareTo("0") != 0 && awards.compareTo("") != 0) {
                        // awards are separated by '/', the fields of one award by '%'
                        String[] entries = awards.split("/");
                        ArrayList<LabelTriple> arrayList = new ArrayList<>();
                        for(int i = 0; i < entries.length; i++) {
                            if(entries[i].compareTo("") != 0) {
                                // Example: "Cup%7%May/Prize%9%June" gives two triples, (Cup, 7,
                                // May) and (Prize, 9, June). split drops trailing empty strings,
                                // and empty entries are skipped above.
                                String[] splitAwards = entries[i].split("%");
                                // Entries with fewer than three fields are skipped; fields after
                                // the third are ignored.
                                if(splitAwards.length >= 3) {
                                    String text = splitAwards[0] == null ? "" : splitAwards[0];
                                    String awardId = splitAwards[1] == null ? "" : splitAwards[1];
                                    String date = splitAwards[2] == null ? "" : splitAwards[2];
                                    LabelTriple labelTriple = new LabelTriple();
                                    labelTriple.first = text;
                                    labelTriple.second = awardId;
                                    labelTriple.third = date;
                                    arrayList.add(labelTriple);
                                }

                            }
                        }

                        // Awards are shown in an ItemListAdapter with mode 6.
                        adapter = new ItemListAdapter(((ActivityUser)((LoadingTask)target).activity).activity, arrayList, 6);
                    }
                    else {
                        adapter = new ArrayAdapter<>(((ActivityUser)((LoadingTask)target).activity).activity, rowLayout, defaultData);
                    }
                }
                catch(Exception e) {
                    adapter = new ArrayAdapter<>(((ActivityUser)((LoadingTask)target).activity).activity, rowLayout, errorData);
                }

                // The lists are views of the screen, so their adapters are set on the UI thread.
                final ListAdapter awardAdapter = adapter;
                ((ActivityUser)((LoadingTask)target).activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityUser)((LoadingTask)target).activity).awardList.setAdapter(awardAdapter);
                    }
                });

                // A null users list closes the screen; in both branches job 17 is still posted
                // afterwards.
                if(ActivityUser.users == null) {
                    ((ActivityUser)((LoadingTask)target).activity).finish();
                }
                else {
                    ((ActivityUser)((LoadingTask)target).activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ActivityUser)((LoadingTask)target).activity).rateList.setAdapter(new ItemListAdapter(((ActivityUser)((LoadingTask)target).activity).activity, ActivityUser.users, 1));
                        }
                    });
                }

                ((ActivityUser)((LoadingTask)target).activity).runOnUiThread(new DispatchTask(17, this));
                return;
            // Default job: target is a SyncTask. running is set to false only on the normal path;
            // when an exception occurs, it is logged and the app is restarted instead.
            default:
                try {
                    SyncObj syncObj;
                    // A nonzero requestId builds the request form of SyncObj; otherwise the broke,
                    // fish and xp form is used.
                    if(((SyncTask)target).requestId != 0) {
                        Integer requestId = ((SyncTask)target).requestId;
                        syncObj = new SyncObj(requestId);
                    }
                    else {
                        Integer slot = ((SyncTask)target).xp;
                        syncObj = new SyncObj(((SyncTask)target).broke, ((SyncTask)target).fish, slot);
                    }

                    ((SyncTask)target).synced = Client.getInstance().sync(syncObj);
                    Logger.logDebug("SYNC TASK: " + ((SyncTask)target).synced);
                    // On success an ItemActionTask is started, and for a plain sync (requestId 0)
                    // the progress bar is set relative to the current level.
                    if(((SyncTask)target).synced) {
                        new ItemActionTask(((SyncTask)target).context).execute();
                        if(((SyncTask)target).requestId == 0) {
                            // Example: xp 150, toNextlv 50, curLevelXP 100 give max 150 + 50 − 100
                            // = 100 and progress 150 − 100 = 50, so the bar is half full.
                            int maxProgress = AppState.userData.getXp() + AppState.userData.getToNextlv() - AppState.userData.getCurLevelXP();
                            ((SyncTask)target).progressBar.setMax(maxProgress);
                            ((SyncTask)target).progressBar.setProgress(AppState.userData.getXp() - AppState.userData.getCurLevelXP());
                        }
                    }

                    ((SyncTask)target).running = false;
                }
                catch(Exception ex) {
                    Log.d("TAG", "Sync EX: " + ex.getMessage());
                    Client.getInstance().restartApp(ex);
                }
                return;
        }
    }
}
