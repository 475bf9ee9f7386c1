/*
 * Handles clicks on the task screen by switching on the action code fixed at construction. Codes 0
 * and 2 close the activity, 3 does nothing, and any other code not listed acts as a back press.
 * Code 1 offers a new task: it multiplies the price of shop item 298 by the next level, and shows
 * a confirm dialog only if the user has at least that much money.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.callenia.online.ActivityTask;
import com.callenia.online.R;
import com.callenia.online.models.ShopItem;
import com.callenia.online.util.Customise;

public final class ButtonClickListener implements View.OnClickListener {
   public final int action;
   public final ActivityTask activity;

   public ButtonClickListener(ActivityTask activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
         case 0:
            this.activity.finish();
            return;
         case 1:
            ShopItem taskItem = ShopItem.getShopItemById(298);
            int nextLevel = AppState.userData.getLv() + 1;
            // Example: a price of 50 at level 4 costs 50 * 5 = 250.
            int price = taskItem.getPrice() * nextLevel;
            if (AppState.userData.getMoney() < price) {
               Toast.makeText(this.activity, this.activity.getString(R.string.few_money), Toast.LENGTH_SHORT).show();
            } else {
               Customise.getDialogBuilder(this.activity).setTitle(this.activity.getString(R.string.new_task)).setMessage(String.format(this.activity.getString(R.string.task_new_msg), price)).setCancelable(true).setPositiveButton(this.activity.getString(R.string.new_task), new DialogActionListener(11, this)).setNegativeButton(android.R.string.no, null).create().show();
            }
            return;
         case 2:
            this.activity.finish();
            return;
         case 3:
            return;
         default:
            this.activity.onBackPressed();
      }
   }
}
