/*
 * Long-pressing a bag row finds the shop item for that bag item and, unless its type is 7, asks
 * whether to throw it out. "Выбросить" goes to ActionClickListener kind 0, which runs BagItemTask
 * mode 0, and "Отмена" goes to DialogActionListener kind 1.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.callenia.online.ActivityBag;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.ShopItem;
import com.callenia.online.util.Customise;

/**
 * Обработчик долгого клика на пункте рюкзака
 *
 */
public final class BagItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final ActivityBag activity;

    public BagItemLongClickListener(ActivityBag activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BagItem bagItem = (BagItem) activity.bagList.getItemAtPosition(position);
        ShopItem shopItem = ShopItem.getShopItemByBagItem(bagItem);
        // Items of type 7 open no dialog at all.
        if (shopItem.getType() != 7) {
            AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(activity);
            AlertDialog alert = dialogBuilder.setTitle("Рюкзак")
                    .setMessage("Выбросить " + shopItem.getTitle() + "?")
                    .setCancelable(false)
                    .setPositiveButton("Выбросить",
                            new ActionClickListener(this, bagItem, 0))
                    .setNegativeButton("Отмена",
                            new DialogActionListener(1, this))
                    .create();
            alert.show();
        }
        // Returning true marks the long press as handled, even for type 7, so no ordinary item
        // click follows it.
        return true;
    }
}
