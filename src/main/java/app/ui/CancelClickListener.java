/*
 * A dialog button that only cancels its dialog; kind 0, kind 1 and every other value take the same
 * path, so kind has no effect.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Кнопки, закрывающие диалоговое окно
 *
 */

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;


    public CancelClickListener(int kind) {

        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
