/*
 * Collects notification settings in a plain Notification object and some public fields. build
 * copies them into a Notification.Builder and returns the built result. Icon, ticker, time, sound
 * and flags are read from the notification field, so callers set them there before calling build.
 * Its flags are OR-ed onto the built notification.
 */
package com.callenia.online.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import app.ui.ApiCompat;

public class NotificationBuilder {
    public final Context context;
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;
    private Bitmap largeIcon;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    public Notification build() {
        // From API 26 notifications need a channel, so ApiCompat.newBuilder is given the
        // "admin_channel" id; older versions use the constructor without a channel.
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? ApiCompat.newBuilder(context, "admin_channel") : new Notification.Builder(context);
        b.setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
                .setLargeIcon(largeIcon);
        // The sound is set only when one is given, together with its audio attributes.
        if (notification.sound != null) b.setSound(notification.sound, notification.audioAttributes);
        Notification n = b.build();
        n.flags |= notification.flags;
        return n;
    }
}
