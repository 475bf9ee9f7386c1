/*
 * Runs a drop or a repair of one bag item against the server off the main thread, with a progress
 * dialog shown around the call. onPreExecute picks the dialog text by mode. doInBackground
 * delegates to performAction, and onPostExecute hands the Boolean to handleResult. handleResult
 * dismisses the dialog and, on success, rebuilds the activity's bag list adapter while keeping the
 * scroll position. Mode 0 drops; every other mode value is treated as a repair.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import app.adapters.ItemListAdapter;

import com.callenia.online.ActivityBag;
import com.callenia.online.models.BagItem;
import com.callenia.online.net.Client;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;

/**
 * Drops or repairs a bag item and refreshes the bag list.
 */
public final class BagItemTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Mode values compared in each switch; only DROP_MODE gets its own branch, and any other int,
     * REPAIR_MODE included, takes the repair path.
     */
    private static final int DROP_MODE = 0;
    private static final int REPAIR_MODE = 1;
    public final ActivityBag bag;
    public final BagItem item;
    public final int mode;
    /**
     * Created and shown in onPreExecute and dismissed in handleResult, so it is null until the
     * task has started.
     */
    public ProgressDialog progress;

    public BagItemTask(ActivityBag parent, BagItem item, int mode) {
        this.mode = mode;
        bag = parent;
        this.item = item;
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case DROP_MODE:
                super.onPreExecute();
                progress = Customise.getProgressDialog(bag, "", "Выбрасываем...", true);
                progress.show();
                break;
            default:
                super.onPreExecute();
                progress = Customise.getProgressDialog(bag, "", "Ремонт...", true);
                progress.show();
                break;
        }
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        switch (mode) {
            case DROP_MODE:
                return performAction();
            default:
                return performAction();
        }
    }

    /**
     * Runs on the background thread; drop's primitive result is boxed into a Boolean, while
     * repair's return value is passed through as is.
     */
    public final Boolean performAction() {
        Boolean result;
        switch (mode) {
            case DROP_MODE:
                result = (!Client.getInstance().drop(item.getId())) ? Boolean.FALSE : Boolean.TRUE;
                break;
            default:
                result = Client.getInstance().repair(item.getId());
                break;
        }
        return result;
    }

    public final void handleResult(Boolean result) {
        switch (mode) {
            default:
            case REPAIR_MODE:
                super.onPostExecute(result);
                progress.dismiss();

                if (result) {
                    // Remembers the first visible row and its pixel offset below the list padding,
                    // so the list can be scrolled back to the same place after the adapter is
                    // replaced. For example, a child top of 30 with padding 10 restores that row
                    // at offset 20; an empty list gives offset 0.
                    int position = bag.bagList.getFirstVisiblePosition();
                    View v = bag.bagList.getChildAt(0);
                    int top = (v == null)
                            ? 0
                            : (v.getTop() - bag.bagList.getPaddingTop());
                    // A repaired item's list is reloaded from the bag items of type 6, whatever
                    // the item's own type.
                    bag.bagList
                            .setAdapter(new ItemListAdapter(
                                    bag.activity,
                                    BagList.getBagList()
                                            .getBagByType(6),
                                    0));
                    bag.bagList.setSelectionFromTop(position, top);

                    Toast.makeText(bag.getApplicationContext(),
                            "Предмет отремонтирован",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(bag.getApplicationContext(),
                            "Связь с сервером потеряна. Ремонт не удался :(",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case DROP_MODE:
                super.onPostExecute(result);
                // Capacity is refreshed before the result is checked, so it also runs after a
                // failed drop.
                bag.refreshCapacity();
                progress.dismiss();
                if (result) {
                    int position = bag.bagList.getFirstVisiblePosition();
                    View v = bag.bagList.getChildAt(0);
                    int top = (v == null)
                            ? 0
                            : (v.getTop() - bag.bagList.getPaddingTop());

                    bag.bagList
                            .setAdapter(new ItemListAdapter(
                                    bag.activity,
                                    BagList.getBagList()
                                            .getBagByType((item.getType() < 6)
                                                    ? item.getType()
                                                    : 6),
                                    0));
                    bag.bagList.setSelectionFromTop(position, top);

                    Toast.makeText(bag.getApplicationContext(),
                            "Предмет выброшен",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    public final void onPostExecute(final Boolean result) {
        switch (mode) {
            case DROP_MODE:
                handleResult(result);
                break;
            default:
                handleResult(result);
                break;
        }
    }
}
