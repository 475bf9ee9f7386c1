/*
 * Applies a UI change picked by kind: kind 0 redraws the bag list after an activation result, and
 * any other kind sets whether ActivityMain's enter button is enabled, using flag. It touches
 * views, so it has to run on the UI thread.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.adapters.ItemListAdapter;
import app.tasks.CatchResultTask;
import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityMain;
import com.callenia.online.models.BagItem;
import com.callenia.online.util.BagList;

public final class UpdateRunnable implements Runnable {

    public final Object target;
    public final boolean flag;
    public final int kind;

    public UpdateRunnable(Object target, boolean flag, int kind) {

        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {

        switch (kind) {
            case 0:
                // target must be a CatchResultTask whose owner is an ActionClickListener holding
                // an ActivityBag context and a BagItem payload, as ActionClickListener kind 1 sets
                // up.
                CatchResultTask classTarget = (CatchResultTask) target;

                // The first visible row and its offset from the top padding are saved so that
                // setSelectionFromTop can restore the scroll after the adapter is replaced; with
                // no child the offset is 0. If row 5 is first and its top sits 12 px above the
                // padding, the list returns to row 5 at offset -12.
                int index = ((ActivityBag) ((ActionClickListener)classTarget.owner).context).bagList.getFirstVisiblePosition();
                View v = ((ActivityBag) ((ActionClickListener)classTarget.owner).context).bagList.getChildAt(0);
                int top = (v == null) ? 0 : (v.getTop() - ((ActivityBag) ((ActionClickListener)classTarget.owner).context).bagList.getPaddingTop());

                // типы от 6 и выше показываются одним списком
                ((ActivityBag) ((ActionClickListener)classTarget.owner).context).bagList.setAdapter(new ItemListAdapter(((ActivityBag) ((ActionClickListener)classTarget.owner).context).activity,
                        BagList.getBagList().getBagByType(((BagItem) ((ActionClickListener)classTarget.owner).payload).getType() < 6 ?
                                ((BagItem) ((ActionClickListener)classTarget.owner).payload).getType() : 6), 0));
                ((ActivityBag) ((ActionClickListener)classTarget.owner).context).bagList.setSelectionFromTop(index, top);
                // The list is rebuilt either way, and flag false only adds the failure toast.
                if (!flag) {
                    Toast.makeText(((ActivityBag) ((ActionClickListener)classTarget.owner).context).getApplicationContext(), "Активация не удалась :(",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:

                ((ActivityMain) target).enterButton.setEnabled(flag);
                break;
        }

    }
}
