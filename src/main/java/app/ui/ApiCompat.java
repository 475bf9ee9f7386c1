/*
 * Static one-line wrappers around notification, notification-channel, vibration, menu-item and
 * TextView autosize calls. Each wrapped call exists only from Android API 26, so callers must
 * check the SDK level before calling any of these. The class holds no state and, being abstract,
 * is never instantiated.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.VibrationEffect;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

public abstract class ApiCompat {
    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    /**
     * Builds a channel-based notification builder; it pairs with createAdminChannel, whose channel
     * id is admin_channel.
     */
    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * The channel id is fixed and only the visible name varies. The importance is the platform
     * default.
     */
    public static NotificationChannel createAdminChannel(String name) {
        return new NotificationChannel("admin_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * One pulse of 250 ms at the device's default strength.
     */
    public static VibrationEffect createVibration() {
        return VibrationEffect.createOneShot(250L, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void setGroupAlertAll(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    /**
     * modifiers is a KeyEvent meta-state mask of keys that must be held together with the shortcut
     * key.
     */
    public static void setNumericShortcut(MenuItem item, char shortcutChar, int modifiers) {
        item.setNumericShortcut(shortcutChar, modifiers);
    }

    public static void setIconTint(MenuItem item, ColorStateList tint) {
        item.setIconTintList(tint);
    }

    public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }

    /**
     * Sizes are in raw pixels, not sp, so callers must convert for density themselves. For
     * example, min 12, max 40 and step 2 let the view choose among 12, 14, and so on up to 40 px.
     */
    public static void setAutoSizeUniform(TextView view, int min, int max, int step) {
        view.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Uses the same pixel unit as setAutoSizeUniform; the view picks the largest preset that fits.
     */
    public static void setAutoSizePresets(TextView view, int[] sizes) {
        view.setAutoSizeTextTypeUniformWithPresetSizes(sizes, TypedValue.COMPLEX_UNIT_PX);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static void setLightColorYellow(NotificationChannel channel) {
        channel.setLightColor(Color.YELLOW);
    }

    public static void setAlphabeticShortcut(MenuItem item, char shortcutChar, int modifiers) {
        item.setAlphabeticShortcut(shortcutChar, modifiers);
    }

    public static void setTooltip(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }

    public static Notification.Builder setTimeoutNone(Notification.Builder builder) {
        // Passes 0 ms as the timeout duration.
        return builder.setTimeoutAfter(0L);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
