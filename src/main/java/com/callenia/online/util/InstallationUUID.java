package com.callenia.online.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstallationUUID {

    /** A random id made on the first call after installation and kept in the prefs. */
    public static synchronized String id(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
