/*
 * Opens a web page in the browser when a view is clicked, or shows the no-internet dialog when
 * there is no active network. Mode 0 opens the privacy page. Any other mode opens the password
 * reminder page with the device language appended.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.callenia.online.ActivityMain;

import java.util.Locale;

public final class LinkClickListener implements View.OnClickListener {
    private static final int PRIVACY_MODE = 0;
    private static final int REMINDER_MODE = 1;
    public final ActivityMain main;
    public final int mode;

    public LinkClickListener(ActivityMain main, int mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        ConnectivityManager connMgr = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network is active, and that null is
        // the only check made before the browser is launched.
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        switch (mode) {
            case PRIVACY_MODE:
                if (netInfo == null) {
                    ActivityMain.showNoInternetDialog(main);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(
                            Uri.parse("http://anglers.example/privacy.php"));
                    main.startActivity(browserIntent);
                }
                break;
            case REMINDER_MODE:
            // Unknown modes open the password reminder page.
            default:
                if (netInfo == null) {
                    ActivityMain.showNoInternetDialog(main);
                } else {
                    // Locale.getDefault().getLanguage() gives a lowercase code such as en or ru,
                    // which is appended as the setLng value.
                    String url = "http://anglers.example/users/skl.php?continue&setLng="
                            + Locale.getDefault().getLanguage();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    main.startActivity(browserIntent);
                }
                break;
        }
    }
}
