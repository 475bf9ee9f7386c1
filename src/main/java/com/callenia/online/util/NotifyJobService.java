/*
 * Runs as a scheduled job that waits a minute on a worker thread and then asks the game server
 * whether a notification is pending for the saved login. If one is, it posts it to the status bar.
 * onStartJob hands off to doIt, which starts the worker. isOn gates the server call on app state,
 * login, network and the notify setting. checkNotify sends the request and parses the reply, and
 * push builds the notification. The login is read once in onCreate and is shared by every run of
 * the same service instance.
 */
package com.callenia.online.util;

import app.ui.Logger;
import app.ui.AppState;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.callenia.online.ActivityMain;
import com.callenia.online.R;
import com.callenia.online.chat.Chat;
import com.callenia.online.net.Client;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NotifyJobService  extends JobService {

    private static final String TAG = "SyncService";

    /**
     * Number of worker threads currently running. doIt starts no new worker while it is non-zero,
     * so overlapping job starts do not stack up server checks.
     */
    private int count=0;
    /**
     * Saved login name read in onCreate. It stays null if none is stored or reading fails, and
     * isOn then blocks the server check.
     */
    private String login;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("SERVICE Create");
        try {
            login = getSharedPreferences("login", Context.MODE_PRIVATE).getString("login", null);
        }catch(Exception e){}
    }
    @Override
    public void onDestroy() {
        Logger.logDebug("SERVICE Destroy");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true tells the scheduler that the work continues on the worker thread; the job
        // is closed later through jobFinished.
        doIt(params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job when it is stopped early.
        Logger.logDebug("JOB Stop");
        return true;
    }

    /**
     * Posts the login to the notify endpoint and splits the reply on "%%%". Two to four parts make
     * a notification: a first part equal to "1" selects the web target, followed by ticker, title
     * and text. Any other part count shows nothing. The job is finished without rescheduling on
     * both the success and the error path.
     */
    private void checkNotify(JobParameters params)
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://" + Client.HOST + "/notify_check.php");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("login", login));
            nameValuePairs.add(new BasicNameValuePair("key5498", "YOUR_NOTIFY_KEY"));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String resp = EntityUtils.toString(response.getEntity());
            Logger.logDebug("SERVICE RESPONSE: "+resp);
            if (resp != null && resp.compareTo("") != 0)
            {
                String [] params2 = resp.split("%%%");
                Logger.logDebug("SERVICE IF"+params2.length);

                // Example: "0%%%Hi%%%News%%%Body" gives four parts and opens the app on tap.
                // "1%%%Hi" gives two parts, reuses "Hi" as the title and leaves the text empty.
                if (params2.length == 4) {
                    push(params2[0].compareTo("1") == 0, params2[1], params2[2], params2[3]);
                } else if (params2.length == 3) {
                    push(params2[0].compareTo("1") == 0, params2[1], params2[2], "");
                } else if (params2.length == 2) {
                    push(params2[0].compareTo("1") == 0, params2[1], params2[1], "");
                }
            }
            Logger.logDebug("JOB Finish 1");
            jobFinished(params, false);
        } catch (Exception e) {
            e.printStackTrace();
            jobFinished(params, false);
        }
        // Runs after both the success and the error path, releasing the client's connections.
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Starts the background check unless one is already running. count is raised inside the new
     * thread, not here.
     */
    private synchronized void doIt(final JobParameters params) {
       if (count != 0) {
            return;
       }

       new Thread(new Runnable() {
            public void run() {
                count++;
                Logger.logDebug("SERVICE Work");
                // Waits 60 seconds first, so every job start delays the server call by a minute.
                waiting(60);
                // If notifications are on but the check is not allowed (chat open, login screen
                // shown, no login or no network), the job is simply finished.
                if (isOn()) {
                    checkNotify(params);
                } else if (isNotifyOn()) {
                    jobFinished(params, false);
                }
                count--;
                // When the user has turned notifications off, the service stops itself and
                // finishes the job.
                if (!isNotifyOn()) {
                    stopSelf();
                    Logger.logDebug("JOB Finish 0");
                    jobFinished(params, false);
                }
            }
        }).start();
    }

    public boolean isNetworkConnected()
    {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }

    /**
     * Allowed only when no chat instance exists, a login is stored, notifications are on, the
     * login screen is not shown and a network is active. If the login-screen flag cannot be read
     * it counts as shown, which blocks the check.
     */
    private boolean isOn()
    {
        boolean loginScreenShown=true;
        try {
            loginScreenShown = AppState.loginScreenShown;
        }catch (Exception e){}

        return (Chat.getInstance() != null || login == null || !isNotifyOn() || loginScreenShown || !isNetworkConnected())?false:true;
    }

    /**
     * Reads the "notify" setting, which counts as on when never stored. A failure while reading
     * counts as off.
     */
    private boolean isNotifyOn()
    {
        boolean notify=false;
        try {
            notify = getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("notify",true);
        }catch(Exception e){}
        return notify;
    }
    /**
     * Opens a fixed web address in a viewer when site is true, otherwise ActivityMain. Ticker,
     * title and text are each cut to 5120 characters, and a null or empty title falls back to the
     * app name.
     */
    private void push(boolean site,String ticker,String title,String text)
    {
        Logger.logDebug("SERVICE PUSH");
        Context context = getApplicationContext();
        PendingIntent pIntent=null;

        if (site) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://game.example/"));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else {
            Intent notificationIntent = new Intent(context, ActivityMain.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        Uri notify_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationBuilder builder = new NotificationBuilder(this);

        builder.contentIntent = pIntent;
        builder.notification.tickerText = (ticker!=null && ticker.length() > 5120)?ticker.subSequence(0, 5120):ticker;
        builder.notification.icon = R.drawable.ic_fish_bar;
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.notification.when = System.currentTimeMillis();
        // Auto-cancel removes the notification once it is tapped.
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        builder.contentTitle = (!"".equals(title) & title != null) ? ((title != null && title.length() > 5120)?title.subSequence(0, 5120):title)
                : ((getString(R.string.app_name) != null && getString(R.string.app_name).length() > 5120)?getString(R.string.app_name).subSequence(0, 5120):getString(R.string.app_name));
        builder.contentText = (text != null && text.length() > 5120)?text.subSequence(0, 5120):text;
        builder.notification.sound = notify_sound;
        builder.notification.audioStreamType = Notification.STREAM_DEFAULT;
        // Marks the sound as a notification sound. The notify call that follows uses the fixed id
        // 19700, so each new push replaces the earlier one instead of adding another.
        builder.notification.audioAttributes = new AudioAttributes.Builder()
                .setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION )
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(19700, builder.build());
    }
    /**
     * Sleeps n seconds; an interrupt is swallowed and only ends the wait early.
     */
    private void waiting(int n){
        try
        {
            Thread.sleep(n *1000);
        }
        catch(InterruptedException e)
        {
        }
    }
}
