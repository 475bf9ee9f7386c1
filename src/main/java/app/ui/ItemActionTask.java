/*
 * Executes one of four item actions as a background task, chosen by the mode fixed at
 * construction: equipping a bag item, buying a shop item, a task-screen action that also issues a
 * buy, or showing the selected bait. onPreExecute prepares the UI for the mode, and doInBackground
 * performs the server call or lookup. onPostExecute either routes the Boolean to handleResult or,
 * for the bait mode, sets the bait image from the Integer sid. The context must be the activity
 * matching the mode, since branches cast it to ActivityBag, ActivityShop or ActivityTask.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.adapters.ItemListAdapter;

import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityShop;
import com.callenia.online.ActivityTask;
import com.callenia.online.R;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.ShopItem;
import com.callenia.online.net.Client;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;

import java.io.Serializable;

/**
 * Runs one of several item actions chosen by mode: equipping a bag item,
 * buying a shop item, the task screen action, or showing the selected bait.
 */
public final class ItemActionTask extends AsyncTask<Object, Void, Object> {
    /**
     * Mode values; any value outside 0 to 3 is handled like ATTACH_BAIT_MODE in onPreExecute,
     * doInBackground and onPostExecute.
     */
    public static final int EQUIP_ITEM_MODE = 0;
    private static final int BUY_ITEM_MODE = 1;
    private static final int MAKE_ITEM_MODE = 2;
    private static final int ATTACH_BAIT_MODE = 3;
    public final Context context;
    /**
     * Holds a BagItem, a ShopItem or, in the bait mode, the ImageView that receives the bait
     * picture.
     */
    public final Object item;
    public final int mode;

    public ItemActionTask(Activity act, Serializable item, int mode) {
        this.mode = mode;
        context = act;
        this.item = item;
    }

    /**
     * Bait-mode constructor: it looks up the pond_imageBait view inside the activity's content
     * view, so cnt must be an Activity whose layout already contains that view.
     */
    public ItemActionTask(Context cnt) {
        mode = ATTACH_BAIT_MODE;
        item = ((ImageView) ((Activity) cnt)
                .getWindow()
                .getDecorView()
                .findViewById(android.R.id.content)
                .findViewById(R.id.pond_imageBait));
        context = cnt;
    }

    /**
     * Both branches make the same buy call with the ShopItem's id. Any exception, including a
     * failed cast, yields false instead of reaching the task.
     */
    public final Boolean buyItem() {
        Boolean result;
        switch (mode) {
            case MAKE_ITEM_MODE:
                try {
                    result = Client.getInstance().buy(((ShopItem) item).getId());
                } catch (Exception e) {
                    result = false;
                }
                break;
            default:
            case BUY_ITEM_MODE:
                try {
                    result = Client.getInstance().buy(((ShopItem) item).getId());
                } catch (Exception e) {
                    result = false;
                }
                break;
        }

        return result;
    }

    /**
     * Runs on the main thread through onPostExecute for modes 0 to 2. Mode 0 needs no follow-up,
     * since its list was already updated in onPreExecute.
     */
    public final void handleResult(Boolean result) {
        switch (mode) {
            case 0:
                super.onPostExecute(result);
                break;
            default:
            case MAKE_ITEM_MODE:
                super.onPostExecute(result);
                ActivityTask task = (ActivityTask) context;
                task.dismissProgress();

                if (result) {
                    // Pending entries tied to the active task's id are removed from both queues
                    // and the tasks are saved. The reload below runs on every success, even
                    // without an active task.
                    if (task.activeTask != null) {
                        int taskId = task.activeTask.taskId;

                        TaskUtils.removeMatching(AppState.pendingMessages,
                                new IdMatchPredicate(taskId, 0));
                        TaskUtils.removeMatching(AppState.pendingEvents,
                                new IdMatchPredicate(taskId, 1));

                        task.saveTasks();
                    }

                    new TaskLoader(task).execute();
                } else {
                    Toast.makeText(task,
                            "Ошибка при смене задания",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case BUY_ITEM_MODE:
                super.onPostExecute(result);
                ActivityShop shop = (ActivityShop) context;
                // The shop header and capacity fields are refreshed from AppState.userData before
                // the outcome is checked, so they update after a failed purchase too.
                shop.moneyView.setText("" + AppState.userData.getMoney());
                shop.premiumMoneyView.setText("" + AppState.userData.getRmoney());
                shop.capacity = AppState.userData.getBcap();
                shop.maxCapacity = AppState.userData.getMbcap();
                // Keeps the scroll place across the adapter swap, using the first visible position
                // plus the first row's offset below the padding, or 0 when no row is shown.
                int position = ((ActivityShop) context).itemList.getFirstVisiblePosition();
                View v = ((ActivityShop) context).itemList.getChildAt(0);
                int top = (v == null) ? 0 : (v.getTop() - ((ActivityShop) context).itemList.getPaddingTop());
                ((ActivityShop) context).itemList
                        .setAdapter(new ItemListAdapter(
                                ((ActivityShop) context).shopActivity,
                                ShopItem.ShopParseByCat(((ShopItem) item).getType()),
                                4));
                ((ActivityShop) context).itemList.setSelectionFromTop(position, top);

                // The dialog is dismissed only when it exists and is showing, which avoids a
                // NullPointerException or a repeated dismiss.
                if (((ActivityShop) context).progressDialog != null
                        && ((ActivityShop) context).progressDialog.isShowing())
                    ((ActivityShop) context).progressDialog.dismiss();

                if (result) {
                    Toast.makeText(((ActivityShop) context).getApplicationContext(),
                            "Поздравляем с покупкой!",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(((ActivityShop) context).getApplicationContext(),
                            "Покупка неудалась.",
                            Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    @Override
    public final void onPreExecute(){
        switch (mode) {
            case 0:
                super.onPreExecute();
                // Marks the chosen item as selected and clears every other item of the same type.
                // For example, picking id 7 of type 2 sets sel 1 on id 7 and 0 on the other type-2
                // items, leaving items of other types untouched. This runs before the server call,
                // and handleResult does not undo it.
                for (BagItem bagItem : BagList.getBagList()) {
                    if (bagItem.getType() == ((BagItem) item).getType()) {
                        if (bagItem.getId() == ((BagItem) item).getId())
                            bagItem.setSel(1);
                        else
                            bagItem.setSel(0);
                    }
                }

                //scroll
                int position = ((ActivityBag) context).bagList.getFirstVisiblePosition();
                View v = ((ActivityBag) context).bagList.getChildAt(0);
                int top = (v == null) ? 0 : (v.getTop() - ((ActivityBag) context).bagList.getPaddingTop());
                ((ActivityBag) context).bagList
                        .setAdapter(new ItemListAdapter(
                                ((ActivityBag) context).activity,
                                BagList.getBagList().getBagByType(
                                        (((BagItem) item).getType() < 6)
                                                ? ((BagItem) item).getType()
                                                : 6),
                                0));
                ((ActivityBag) context).bagList.setSelectionFromTop(position, top);
                break;
            case BUY_ITEM_MODE:
                super.onPreExecute();
                ((ActivityShop) context).progressDialog =
                        Customise.getProgressDialog((ActivityShop) context, "", "Покупка...", true);

                ((ActivityShop) context).progressDialog.show();
                break;
            case MAKE_ITEM_MODE:
                super.onPreExecute();
                // An existing dialog is reused and shown again; only the first run creates it.
                if (((ActivityTask) context).progressDialog == null) {
                    ((ActivityTask) context).progressDialog =
                            Customise.getProgressDialog((ActivityTask) context,
                                    "",
                                    ((ActivityTask) context).getString(R.string.making),
                                    true);
                }

                ((ActivityTask) context).progressDialog.show();
                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public final Object doInBackground(Object... res) {
        switch (mode) {
            case EQUIP_ITEM_MODE:
                //equip item
                Boolean result;
                try {
                    // The result is true whenever active returns without throwing an exception.
                    Client.getInstance().active(((BagItem) item).getId(),
                            ((BagItem) item).getType());
                    result = true;

                } catch (Exception e) {
                    result = false;
                }

                return result;
            case MAKE_ITEM_MODE:
                return buyItem();
            case BUY_ITEM_MODE:
                return buyItem();
            case ATTACH_BAIT_MODE:
            default:
                // Stays 0 when the bait list is null or empty, or no type-5 bag item is selected.
                // If several are selected, the last one wins.
                int id = 0;

                try {
                    if (AppState.baitItems != null && !AppState.baitItems.isEmpty()) {
                        for (BagItem b : BagList.getBagList().getBagByType(5)) {
                            if (b.getSel() == 1)
                                id = b.getSid();
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the scan goes to restartApp, and the method still
                    // returns the current id.
                    Client.getInstance().restartApp(e);
                }

                return id;
        }
    }

    @Override
    public final void onPostExecute(final Object result) {
        switch (mode) {
            // Modes 0 to 2 produce a Boolean in doInBackground, so the cast holds for them.
            case EQUIP_ITEM_MODE:
                handleResult((Boolean) result);
                break;
            case MAKE_ITEM_MODE:
                handleResult((Boolean) result);
                break;
            case BUY_ITEM_MODE:
                handleResult((Boolean) result);
                break;
            case ATTACH_BAIT_MODE:
            default:
                Integer bid = (Integer) result;
                super.onPostExecute(bid);
                Log.d("TAG", "Set.Bait=" + bid);
                try {
                    // 0 means no bait and shows the empty slot. Otherwise the drawable is looked
                    // up by name, e.g. sid 12 gives "bait_12"; a bait without one shows the empty slot.
                    if (bid != 0) {
                        int image = context.getResources().getIdentifier("bait_" + bid,
                                        "drawable",
                                        context.getPackageName());
                        ((ImageView) item).setImageResource(image != 0 ? image : R.drawable.empty_space);
                    } else {
                        ((ImageView) item).setImageResource(R.drawable.empty_space);
                    }
                } catch (Exception e) {
                    ((ImageView) item).setImageResource(R.drawable.empty_space);
                    Log.d("TAG", "SetBaitError: " + e);
                }
                break;
        }
    }
}
