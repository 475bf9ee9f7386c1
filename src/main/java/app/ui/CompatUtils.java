package app.ui;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaDescription;
import android.net.Uri;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.WindowManager;

import android.widget.PopupWindow;

import com.callenia.online.ActivityMain;

/**
 * Groups static one-call wrappers around framework methods for popups, permissions, text layout,
 * system services, drawables and media descriptions. Being abstract, the class is not
 * instantiated, and each method just forwards its arguments.
 */
public abstract class CompatUtils {
    public static void clearExitTransition(PopupWindow window) {
        // A null exit transition makes the popup disappear without an animation when it is
        // dismissed.
        window.setExitTransition(null);
    }

    public static void setOverlayWindowType(PopupWindow window) {
        // Gives the popup the sub-panel window type, layered above its anchor's application
        // window.
        window.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    public static int checkReadPhoneStatePermission(ActivityMain main) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the phone state
        // permission.
        return main.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static StaticLayout.Builder obtainStaticLayoutBuilder(CharSequence text,
                                                                 int end, TextPaint paint, int width) {
        // Lays out characters 0 up to end of text, so end must not exceed text.length(). Example:
        // end = 5 takes the first five characters.
        return StaticLayout.Builder.obtain(text, 0, end, paint, width);
    }

    public static Object getJobScheduler(Context cont) {
        // Typed as Object, so callers must cast the result to JobScheduler.
        return cont.getSystemService(JobScheduler.class);
    }

    public static void setLayoutDirection(Drawable d, int layoutDirection) {
        d.setLayoutDirection(layoutDirection);
    }

    public static void setMediaUri(MediaDescription.Builder b, Uri uri) {
        b.setMediaUri(uri);
    }

    public static void clearEnterTransition(PopupWindow window) {
        window.setEnterTransition(null);
    }
}
