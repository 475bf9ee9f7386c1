/*
 * Reacts to a button in a permission dialog according to mode. Mode 0 cancels the dialog, mode 1
 * handles the external storage write permission, and any other mode finishes the main activity.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;

import com.callenia.online.ActivityMain;
import com.callenia.online.util.PermissionUtils;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private static final int PERMISSION_DIALOG_CANCEL = 0;
    private static final int PERMISSION_DIALOG_ACCESS_STORAGE = 1;
    public final ActivityMain main;
    public final int mode;

    public PermissionDialogListener(ActivityMain main, int mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case PERMISSION_DIALOG_CANCEL:
                dialogInterface.cancel();
                break;
            case PERMISSION_DIALOG_ACCESS_STORAGE:
                // With no rationale to show, the user is sent to the app settings. Otherwise a
                // request with code 21 is made only if the permission is still missing; if it is
                // already granted, nothing happens.
                if (!PermissionUtils.shouldShowRational(main, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.goToAppSettings(main);
                } else if (!PermissionUtils.hasPermission(main,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.requestPermissions(main,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            21);
                }
                break;
            default:
                main.finish();
                break;
        }
    }
}
