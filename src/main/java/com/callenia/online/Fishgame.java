/*
 * Application subclass that builds a random 32-letter lowercase session id once per process and
 * keeps the application context for static access through getContext.
 */
package com.callenia.online;

import app.ui.Logger;

import android.app.Application;
import android.content.Context;

import java.util.Random;

public class Fishgame extends Application{
    public static Context context;

    public static final Object lock = new Object();

    public static final String sessionId;

    static {
        String sesId = "";
        // Each character is 'a' plus a value from 0 to 25.
        for( int i=0; i<32; i++ ) sesId += (char)(new Random().nextInt(26)+'a');
        sessionId = sesId;
    }

    @Override
    public void onCreate() {
        Logger.logDebug("INITIALIZATION APP: "+sessionId);
        super.onCreate();
        Fishgame.context = getApplicationContext();
    }

    public static Context getContext() {
        return Fishgame.context;
    }
}
