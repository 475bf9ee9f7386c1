/*
 * Counts app launches in the apprater preferences and, once at least seven launches and three days
 * have passed since the first counted launch, shows a star rating dialog with three buttons.
 * Callers set texts and colours through the chained setters and call showAfter once per launch;
 * build creates the dialog only when it is due. The positive button opens the store page and, like
 * the neutral Never button, sets a flag that stops all later prompts, while the negative button or
 * a cancel resets the launch count and first-launch date so the wait starts over.
 */
package com.callenia.online.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callenia.online.R;

public class FiveStarsDialog implements DialogInterface.OnClickListener {

    private static final String TAG = FiveStarsDialog.class.getSimpleName();

    /**
     * Both thresholds must be met together before the prompt appears.
     */
    private static final int RATE_LAUNCHES_UNTIL_PROMPT = 7;
    private static final int RATE_DAYS_UNTIL_PROMPT = 3;

    private static final String DEFAULT_TITLE = "Rate this app";
    private static final String DEFAULT_TEXT = "How much do you love our app?";
    private static final String DEFAULT_NEGATIVE = "Not Now";
    private static final String DEFAULT_NEVER = "Never";
    private static final String DEFAULT_POSITIVE = "Ok";

    private String title = null;
    private String rateText = null;
    private String negativeButtonText;
    private AlertDialog alertDialog;
    /**
     * Tint for the stars; the tint step in build is skipped only when this is -1.
     */
    private int starColor;
    private String neverButtonText;
    private String positiveButtonText;

    private String supportEmail;

    private final Context context;
    private final SharedPreferences sharedPrefs;

    private View dialogView;
    private TextView contentTextView;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        this.supportEmail = supportEmail;
    }

    /**
     * Building the rating dialog
     */
    private void build() {

        // Starts from the builder from Customise.getDialogBuilder, which is set not to be
        // cancelable.
        AlertDialog.Builder builder = Customise.getDialogBuilder(context);


        dialogView = LayoutInflater.from(context).inflate(R.layout.stars, null);


        // Each text falls back to its DEFAULT_ constant when no setter supplied one.
        String text = rateText == null ? DEFAULT_TEXT : rateText;
        contentTextView = (TextView) dialogView.findViewById(R.id.text_content);
        contentTextView.setText(text);

        ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        if (starColor != -1) {
            // Casts the rating bar's progress drawable to a LayerDrawable and tints its first
            // three layers in SRC_ATOP mode, which keeps each star's shape but replaces its
            // colour.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(starColor, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(starColor, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(starColor, PorterDuff.Mode.SRC_ATOP);
        }

        String negative = this.negativeButtonText == null ? DEFAULT_NEGATIVE : this.negativeButtonText;
        String positive = this.positiveButtonText == null ? DEFAULT_POSITIVE : this.positiveButtonText;
        String never = this.neverButtonText == null ? DEFAULT_NEVER : this.neverButtonText;

        // All three buttons report to this object's onClick, which tells them apart by the button
        // constant.
        builder.setTitle(title == null ? DEFAULT_TITLE : title)
                .setView(dialogView)
                .setNegativeButton(negative, this)
                .setPositiveButton(positive, this)
                .setNeutralButton(never, this);

        alertDialog = builder.create();
        // A cancel is treated like the negative button: both counters go back to 0, so the prompt
        // waits another seven launches and three days.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putLong("launch_countR", 0);
                editor.putLong("date_firstlaunch", 0);
                editor.apply();
                Log.d(TAG, "Review Cancel");
            }
        });

    }

    /**
     * Disabling the dialog
     */
    private void disable() {
        // The dontshowrate flag makes every later showAfter return at once.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("dontshowrate", true);
        editor.apply();
    }

    /** Open Google Play to rate the app  */
    private void openMarket() {
        String appPackageName = context.getPackageName();
        try {
            // Tries the market: scheme first and falls back to the web store page when no
            // installed app can handle it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Launch email client Intent to send feedback
     */
    private void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/email");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        email.putExtra(Intent.EXTRA_SUBJECT, "App Report (" + context.getPackageName() + ")");
        email.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(email, "Send mail..."));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The three branches match the positive, neutral and negative buttons; the dialog is
        // hidden after any of them.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openMarket();
            disable();
        }
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            disable();
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putLong("launch_countR", 0);
            editor.putLong("date_firstlaunch", 0);
            editor.apply();
        }
        alertDialog.hide();
    }

    /**
     * Set customize negative button text
     * @param negativeButtonText text to be displayed
     */
    public FiveStarsDialog setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return this;
    }

    /**
     * Set customize never button text
     * @param neverButtonText text to be displayed
     */
    public FiveStarsDialog setNeverButtonText(String neverButtonText) {
        this.neverButtonText = neverButtonText;
        return this;
    }

    /**
     * Set customize positive button text
     * @param positiveButtonText text to be displayed
     */
    public FiveStarsDialog setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    /**
     * customize text
     * @param rateText text to be displayed
     */
    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    /**
     * customize stars color
     * @param starColor star color to be displayed
     */
    public FiveStarsDialog setStarColor(int starColor) {
        this.starColor = starColor;
        return this;
    }

    /**
     * customize support email
     */
    public FiveStarsDialog setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
        return this;
    }

    /**
     * customize title
     */
    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Showing the Rating Dialog after RATE_LAUNCHES_UNTIL_PROMPT launches
     * and RATE_DAYS_UNTIL_PROMPT days since the first launch
     */
    public void showAfter() {

        // Once disabled, nothing more is counted or stored.
        Boolean dontshowagain = sharedPrefs.getBoolean("dontshowrate", false);
        if (dontshowagain) {
            return;
        }

        SharedPreferences.Editor editor = sharedPrefs.edit();

        long launch_count = sharedPrefs.getLong("launch_countR", 0);
        // The count grows on every call, including the one that shows the dialog.
        launch_count += 1;
        editor.putLong("launch_countR", launch_count);

        Long date_firstLaunch = sharedPrefs.getLong("date_firstlaunch", 0);
        // A stored 0 means there is no first-launch time yet, either on the very first call or
        // after a reset, so the current time is recorded and the three-day wait starts now.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // For example, with 6 launches stored and the first launch four days ago, this call raises
        // the count to 7 and shows the dialog.
        if (launch_count >= RATE_LAUNCHES_UNTIL_PROMPT) {
            // The day span is computed in int milliseconds: 3 days is 259,200,000, well inside int
            // range, which holds for spans of up to 24 days.
            if (System.currentTimeMillis() >= date_firstLaunch + (RATE_DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                build();
                alertDialog.show();
            }
        }
        // The counter and any new first-launch time are saved after the check, whether or not the
        // dialog appeared.
        editor.apply();
    }

}
