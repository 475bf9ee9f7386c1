/*
 * Runs a background poll that, about every ten minutes, asks the server at Client.HOST whether
 * there is a message for the saved login and, if there is, posts it as a system notification. Each
 * start command goes through doIt, which launches one worker thread at a time. The worker sleeps,
 * polls only when the app is idle and online, and then either starts the service again for the
 * next round or stops it when notifications are turned off. The count field is the flag that keeps
 * rounds from overlapping.
 */
package com.callenia.online.util;

import app.ui.AppState;
import app.ui.Logger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;

import com.callenia.online.ActivityMain;
import com.callenia.online.R;
import com.callenia.online.chat.Chat;
import com.callenia.online.net.Client;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FishService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    /**
     * Saved login, read once in onCreate; it stays null when none is stored, which keeps isOn
     * false.
     */
    private String login;
    private final String host = Client.HOST;
    /**
     * Number of running worker threads, 0 or 1; doIt starts a worker only when it is 0.
     */
    private int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("SERVICE Create");
        try {
            SharedPreferences sPref = getSharedPreferences("login", MODE_PRIVATE);
            login = sPref.getString("login", null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("SERVICE Destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doIt();
        // START_STICKY asks the system to recreate the service after it is killed, so polling
        // resumes.
        return START_STICKY;
    }

    private synchronized void doIt() {
        if (count == 0) {
            count++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("SERVICE Work");
                    waiting(600); // каждые 10 минут
                    if (isOn()) {
                        //проверяем список на наличие нотификаций
                        checkNotify();
                    }
                    // Clearing the flag before restarting lets the next start command launch a
                    // fresh round.
                    count--;
                    if (isNotifyOn())
                        startService(new Intent(FishService.this, FishService.class));
                    else
                        FishService.this.stopSelf();
                }
            }).start();
        }
    }

    private void waiting(int n) {
        try {
            Thread.sleep(n * 1000);
        } catch (InterruptedException e) {

        }
    }

    private boolean isOn() {
        boolean auth=true;
        try{
            auth=AppState.loginScreenShown;
        }catch (Exception e){}
        // Polls only when no Chat instance exists, a login is saved, notifications are on, the
        // login screen is not showing and a network is active; auth starts as true, so a failure
        // reading AppState counts as the login screen showing.
        if (Chat.getInstance() == null && login != null && isNotifyOn() && !auth && isNetworkConnected())
            return true;
        return false;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any active network counts, whether or not it reaches the server.
        return cm.getActiveNetworkInfo() != null;
    }

    private boolean isNotifyOn() {
        boolean isOn = false;
        try {
            SharedPreferences sPref = getSharedPreferences("set", MODE_PRIVATE);
            // A missing preference means notifications are on; a failure reading it means they are
            // off.
            isOn = sPref.getBoolean("notify", true);
        } catch (Exception e) {

        }
        return isOn;
    }

    private void checkNotify() {
        String path = "https://" + host + "/notify_check.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost request = new HttpPost(path);
        try {
            final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("login", login));
            pairs.add(new BasicNameValuePair("key5498", "YOUR_API_KEY"));
            request.setEntity(new UrlEncodedFormEntity(pairs));
            final HttpResponse response = client.execute(request);
            final HttpEntity httpEntity = response.getEntity();
            String s = EntityUtils.toString(httpEntity);

            Logger.logDebug("SERVICE RESPONSE: " + s);

            if (s != null) {
                if (s.compareTo("") != 0) {
                    // The reply is a set of fields split on %%%: a flag where 1 means open the
                    // website, then ticker, title and text. For example 0%%%Bite!%%%Come back
                    // gives push(false, Bite!, Come back, empty text); with only two fields the
                    // ticker doubles as the title, and any other count posts nothing.
                    String[] s1 = s.split("%%%");
                    Logger.logDebug("SERVICE IF" + s1.length);
                    if (s1.length == 4) {
                        push(s1[0].compareTo("1") == 0, s1[1], s1[2], s1[3]);
                    } else if (s1.length == 3) {
                        push(s1[0].compareTo("1") == 0, s1[1], s1[2], "");
                    } else if (s1.length == 2) {
                        push(s1[0].compareTo("1") == 0, s1[1], s1[1], "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and a caught failure, releasing the client's connections at the
        // end of each round.
        client.getConnectionManager().shutdown();
    }

    private void push(boolean site, String tickerText, String contentTitle, String contentText) {
        Logger.logDebug("SERVICE PUSH");

        Context mContext = getApplicationContext();
        Intent notificationIntent;
        PendingIntent contentIntent;
        // Tapping opens the web page when the server set the flag, and the main activity
        // otherwise.
        if (site) {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse("http://anglers.example/"));
            contentIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            notificationIntent = new Intent(mContext, ActivityMain.class);
            contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        String text = tickerText;
        // Ticker, title and text are each cut to 5120 characters when longer.
        if (text != null && text.length() > 5120) {
            text = text.subSequence(0, 5120).toString();
        }

        CharSequence contentTitleText = contentTitle;
        if (contentTitleText != null && contentTitleText.length() > 5120) {
            contentTitleText = contentTitleText.subSequence(0, 5120);
        }

        CharSequence contentText2 = contentText;
        if (contentText2 != null && contentText2.length() > 5120) {
            contentText2 = contentText2.subSequence(0, 5120);
        }

        NotificationBuilder mBuilder = new NotificationBuilder(this);
        mBuilder.contentIntent = contentIntent;
        mBuilder.notification.tickerText = text;
        mBuilder.notification.icon = R.drawable.ic_fish_bar;
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBuilder.notification.when = System.currentTimeMillis();
        mBuilder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.contentTitle = contentTitleText;
        mBuilder.contentText = contentText2;

        Notification notification = mBuilder.build();

        // Replaces whatever flags the builder produced with auto-cancel plus insistent, so the
        // alert repeats its sound until it is cancelled or the notification shade is opened, and
        // goes away when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses one fixed id, so a new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(19700, notification);
    }
}
