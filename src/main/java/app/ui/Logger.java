/*
 * Writes debug lines to Android's log under the tag "TAG"; logWithTime prefixes the current time
 * in SimpleDateFormat's default pattern.
 */
package app.ui;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {

    public static void logDebug(String str) {
        Log.d("TAG", str);
    }

    public static void logWithTime(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        logDebug(formatter.format(new Date()) + " " + str);
    }
}
