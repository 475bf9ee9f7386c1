/*
 * Wraps Android runtime permission checks so callers can use the same calls on every device.
 * Before API 23, every permission counts as granted and request calls do nothing; from API 23 on,
 * the system decides. markedPermissionAsAsked sets a per-permission flag in the default shared
 * preferences to record that the user was already asked. shouldAskForPermission combines that flag
 * with the grant state and the system's rationale hint.
 */
package com.callenia.online.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

public class PermissionUtils {

    /**
     * True from API 23 on, the first level with runtime permission prompts.
     */
    public static boolean useRunTimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * The key is the permission name itself, so each permission has its own flag; it stays false
     * until markedPermissionAsAsked runs.
     */
    public static boolean hasAskedForPermission(Activity activity,String permission){
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(permission,false);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRational(Activity activity, String permission){
        if (useRunTimePermissions()) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Activity activity,String permission){
        if (useRunTimePermissions()) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
    public static void markedPermissionAsAsked(Activity activity,String permission){
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(permission,true).apply();
    }
    /**
     * Example: after a denial with "don't ask again", the rationale is false while the asked flag
     * is true, so this returns false. The caller can then send the user to goToAppSettings
     * instead.
     */
    public static boolean shouldAskForPermission(Activity activity,String permission){
        return useRunTimePermissions() &&  !hasPermission(activity,permission)
                && (!hasAskedForPermission(activity,permission) || shouldShowRational(activity,permission));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity,String[] permission,int requestCode)
    {
        if (useRunTimePermissions())
            activity.requestPermissions(permission,requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Fragment fragment,String[] permission,int requestCode)
    {
        if (useRunTimePermissions())
            fragment.requestPermissions(permission,requestCode);
    }

    /**
     * Returns the system's display label, or null when the permission name is unknown.
     */
    public static CharSequence getPermissionLabel(String permission, PackageManager pm){
        CharSequence temp = null;
        try {
            temp = pm.getPermissionInfo(permission,0).loadLabel(pm);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Opens this app's details screen in system settings; NEW_TASK lets it start as its own task.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
