package com.callenia.online.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class Customise {
    public static AlertDialog.Builder getDialogBuilder(Context andrContext) {
        AlertDialog.Builder builder = null;
        // 3 - светлая тема Holo
        builder = new AlertDialog.Builder(andrContext, 3);
        builder.setCancelable(false);
        return builder;
    }

    public static ProgressDialog getProgressDialog(Context andrContext, CharSequence dialogTitle, CharSequence dialogMessage, boolean isIndeterminate) {
        ProgressDialog ringProgressDialog = null;
        // 3 - светлая тема Holo
        ringProgressDialog = new ProgressDialog(andrContext, 3);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setTitle(dialogTitle);
        ringProgressDialog.setMessage(dialogMessage);
        ringProgressDialog.setIndeterminate(isIndeterminate);
        ringProgressDialog.show();
        return ringProgressDialog;
    }

    public static AlertDialog.Builder showDialog(Context mContext, String title, String message) {
        AlertDialog.Builder builder = null;
        // 3 - светлая тема Holo
        builder = new AlertDialog.Builder(mContext, 3);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
        return builder;
    }

}
