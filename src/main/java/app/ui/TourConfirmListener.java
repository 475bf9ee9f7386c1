/*
 * Handles the Yes and No buttons of the tournament registration dialog that
 * TourRegisterClickListener mode 0 builds. Mode 0 only cancels. Any other mode checks the fee
 * against the player's balance and, if it is enough, starts TourRegisterTask on a new thread
 * behind a progress dialog that cannot be cancelled.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.callenia.online.ActivityTour;
import com.callenia.online.models.Tours;
import com.callenia.online.util.Customise;

public final class TourConfirmListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final TourRegisterClickListener owner;

    public TourConfirmListener(TourRegisterClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0://Отмена
                dialog.cancel();
                break;
            default://Регистрация
                // VIP tournaments are paid from getRmoney() and others from getMoney(). For
                // example, a VIP fee of 50 against an rmoney of 40 sets lacksFishers, shows the
                // message, and sends no request.
                boolean lacksFishers = owner.tour.isVip() && owner.tour.getFee() > AppState.userData.getRmoney();
                boolean lacksRubles = !owner.tour.isVip() && owner.tour.getFee() > AppState.userData.getMoney();
                if (lacksFishers || lacksRubles) {
                    ActivityTour.showMessage(owner.activity, "Недостаточно средств");
                } else {
                    ProgressDialog pd = Customise.getProgressDialog(owner.activity.activity, null, "Регистрация...", true);
                    pd.setCancelable(false);
                    new Thread(new TourRegisterTask(owner.activity, owner.tour, pd)).start();
                }
                // The confirmation dialog closes in both outcomes.
                dialog.cancel();
                break;
        }
    }

}
