/*
 * Reacts to a tournament registration button. Mode 0 asks for confirmation through a Yes/No dialog
 * whose TourConfirmListener instances read this listener's tour and activity. Any other mode
 * registers by ticket: it searches the bag and, on a match, starts TourRegisterTask directly on a
 * new thread with no fee check.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.callenia.online.ActivityTour;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.Tours;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;

public final class TourRegisterClickListener implements View.OnClickListener {

    public final ActivityTour activity;
    public final Tours tour;
    public final int mode;

    public TourRegisterClickListener(ActivityTour activity, Tours tour, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: //Регистрация
                AlertDialog.Builder builder = Customise.getDialogBuilder(activity);
                builder.setTitle("Регистрация в турнире").setMessage("Вы хотите зарегистрироваться в турнире?").setCancelable(false)
                        .setPositiveButton("Да", new TourConfirmListener(this, 1)).setNegativeButton("Нет", new TourConfirmListener(this, 0));
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            default: //Регистрация по билету
                boolean ticketExist = false;
                // A ticket is a type 15 bag item whose chr equals the tour id. The break after the
                // first match ensures only one registration thread starts, even if several tickets
                // match.
                for (BagItem item : BagList.getBagList().getBagByType(15)) {
                    if (item.getChr() == tour.getId()) {
                        ticketExist = true;
                        ProgressDialog pd = Customise.getProgressDialog(activity.activity, null, "Регистрация...", true);
                        pd.setCancelable(false);
                        new Thread(new TourRegisterTask(activity, tour, pd)).start();
                        break;
                    }
                }
                // The message appears only when no ticket in the bag matched.
                if (!ticketExist) {
                    ActivityTour.showMessage(activity, "У Вас нет билета на этот турнир");
                }
                break;
        }
    }

}
