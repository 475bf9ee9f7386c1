/*
 * Watches network connectivity for one game session, polling about every five seconds and
 * restarting the client through Client once no active network is found. The static lock lets only
 * one watcher loop run at a time across all instances. A watcher for a new session therefore waits
 * until the old one leaves its loop.
 */
package com.callenia.online.util;

import app.ui.Logger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.callenia.online.Fishgame;
import com.callenia.online.net.Client;

public class SysThread implements Runnable {

    private static final Object lock = new Object();

    private String sessionId="";

    public SysThread(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public boolean isNetworkConnected()
    {
        ConnectivityManager conMgr = (ConnectivityManager) Fishgame.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null);
    }

    @Override
    public void run() {
        synchronized (lock) {
            Logger.logWithTime("CHECK NETWORK START");
            // The loop ends when the client is finishing, or when the global session id no longer
            // matches the one this watcher was created with.
            while(!Client.finish && Fishgame.sessionId != null && sessionId != null && sessionId.compareTo(Fishgame.sessionId)==0) {
                try {
                    Thread.sleep(4900L);
                }catch (InterruptedException e){}
                boolean isNetworkConnected = isNetworkConnected();
                Logger.logWithTime("NETWORK: "+isNetworkConnected);
                if (!isNetworkConnected)
                {
                    Client.getInstance().restartApp("NetWorkChecker");
                    Logger.logDebug("Close by NetWorkChecker");
                    break;
                }
            }
            Logger.logWithTime("CHECK NETWORK STOP");
        }
    }
}
