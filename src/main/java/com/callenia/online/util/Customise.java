/*
 * Static helpers that build dialogs in the Holo light theme for a given Context: a builder that
 * cannot be cancelled, a progress dialog that is already showing, and a simple OK message box.
 */
package com.callenia.online.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class Customise {
    public static AlertDialog.Builder getDialogBuilder(Context andrContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(andrContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        return builder;
    }

    public static ProgressDialog getProgressDialog(Context andrContext, CharSequence dialogTitle, CharSequence dialogMessage, boolean isIndeterminate) {
        ProgressDialog ringProgressDialog = new ProgressDialog(andrContext, AlertDialog.THEME_HOLO_LIGHT);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setTitle(dialogTitle);
        ringProgressDialog.setMessage(dialogMessage);
        ringProgressDialog.setIndeterminate(isIndeterminate);
        // The dialog is already shown when it is returned, so callers keep the object only to
        // update or dismiss it.
        ringProgressDialog.show();
        return ringProgressDialog;
    }

    /**
     * Creates and shows the dialog at once; the returned builder is only the object that produced
     * it, not a handle for closing that dialog.
     */
    public static AlertDialog.Builder showDialog(Context mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
        return builder;
    }

}
