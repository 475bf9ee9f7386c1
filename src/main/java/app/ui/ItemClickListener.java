/*
 * Routes a tap on a list row by mode. Mode 0 shows an FAQ entry, 1 uses or activates a backpack
 * item, 2 offers to craft bait from a caught fish, 3 confirms a shop purchase, and any other value
 * opens a tournament. Each branch casts the stored activity to its own activity type, so the mode
 * and the activity must match. Checks read AppState and the BagList singleton. The work itself is
 * handed to ItemActionTask directly, or to FeedClickListener, ActionClickListener and ClickAction,
 * which run when the user confirms.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.online.ActivityAbout;
import com.callenia.online.ActivityBag;
import com.callenia.online.ActivityFishBag;
import com.callenia.online.ActivityShop;
import com.callenia.online.ActivityTour;
import com.callenia.online.R;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.Craft;
import com.callenia.online.models.Faq;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.models.ShopItem;
import com.callenia.online.models.Tours;
import com.callenia.online.util.BagList;
import com.callenia.online.util.Customise;

import app.catalog.FishLookup;
import app.dialogs.DismissDialogListener;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final Activity activity;

    public ItemClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        Dialog alert;
        AlertDialog.Builder builder;
        switch (mode) {
            case 0: //Инфо
                String faq = ((Faq) ActivityAbout.faqList.get(position)).getText();
                builder = Customise.getDialogBuilder((ActivityAbout) activity);
                SpannableString toLinkify = new SpannableString(faq);
                int count = (faq.length() - faq.replace("http", "").length()) / 4;
                boolean singleLink = count == 1;
                if (singleLink & faq.contains("anglers.example")) {
                    Linkify.addLinks(toLinkify, Linkify.ALL);
                }
                builder.setTitle(((Faq) ActivityAbout.faqList.get(position)).getTitle()).setMessage(toLinkify).setCancelable(false)
                        .setNegativeButton("Понятно", new DialogActionListener(0, this));
                alert = builder.create();
                alert.show();
                // The message view is looked up only after show(), when the dialog's content
                // exists. The same condition as above keeps plain text unclickable.
                if (singleLink & faq.contains("anglers.example")) {
                    ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;
            case 1: //Рюкзак
                final ActivityBag bag = (ActivityBag) activity;
                final BagItem selitem = (BagItem) bag.bagList.getItemAtPosition(position);
                // Type and vip come from the catalog entry for this bag item. For repair items
                // (type 6), vip is passed to getSelectItem to find the selected item to repair.
                int selitemtype = ShopItem.getShopItemByBagItem(selitem).getType();
                int selitemvip = ShopItem.getShopItemByBagItem(selitem).getVip();
                // Unselected items of type below 6, or of type 10, 13 or 14, run through
                // ItemActionTask mode 0 with no confirmation. For example, a type 3 item with
                // getSel() 0 goes straight there. A selected type 3 item with nonzero getStr()
                // gets the toast below. Types that match no branch, such as 8 or 9, do nothing.
                if (selitem.getSel() == 0 && (selitemtype < 6 || selitemtype == 10 || selitemtype == 13 || selitemtype == 14)) {
                    new ItemActionTask(bag, selitem, 0).execute();
                } else {
                    if (selitem.getSel() != 0 && selitem.getStr() != 0 && selitemtype < 6) {
                        Toast.makeText(bag.getApplicationContext(), "Предмет уже активирован", Toast.LENGTH_SHORT).show();
                    } else if (selitemtype == 6) { //Ремонт
                        // Repair needs a currently selected item of the kind named by vip. On
                        // confirmation, FeedClickListener mode 0 performs it.
                        if (BagList.getBagList().getSelectItem(selitemvip) != null) {
                            builder = Customise.getDialogBuilder(bag);
                            builder.setTitle("Ремонт").setMessage("Ремонтировать " + ShopItem.getShopItemByBagItem(BagList.getBagList().getSelectItem(selitemvip)).getTitle() + "?").setCancelable(false)
                                    .setPositiveButton("Ремонтировать", new FeedClickListener(this, selitem, 0))
                                    .setNegativeButton("Отмена", new CancelClickListener(0));
                            alert = builder.create();
                            alert.show();
                        } else {
                            Toast.makeText(bag.getApplicationContext(), "Предмет для ремонта не выбран", Toast.LENGTH_SHORT).show();
                        }
                    } else if (selitemtype == 7) { //Подкормка
                        // Checks run in order: feed already selected, AppState.room of 0
                        // meaning no location, then a feed already active at this location.
                        // AppState.room also keys the location name.
                        if (selitem.getSel() > 0) {
                            Toast.makeText(bag.getApplicationContext(), "Подкормка уже активирована", Toast.LENGTH_SHORT).show();
                        } else if (AppState.room == 0) {
                            builder = Customise.getDialogBuilder(bag);
                            builder.setTitle("Рюкзак").setMessage("Подкормку можно активировать только на водоеме!").setCancelable(false)
                                    .setNegativeButton("Понятно", new CancelClickListener(1));
                            alert = builder.create();
                            alert.show();
                        } else if (BagList.getBagList().getSelectFeed() != null) {
                            Toast.makeText(bag.getApplicationContext(), "На этом водоеме уже активирована подкормка", Toast.LENGTH_SHORT).show();
                        } else {
                            builder = Customise.getDialogBuilder(bag);
                            builder.setTitle("Рюкзак").setMessage("Активировать подкормку на водоеме " + AppState.locationNames.get(AppState.room) + "?").setCancelable(false)
                                    .setPositiveButton("Активировать", new FeedClickListener(this, selitem, 1))
                                    .setNegativeButton("Отмена", new CancelClickListener(2));
                            alert = builder.create();
                            alert.show();
                        }
                    } else if (selitemtype == 11 || selitemtype == 12) {
                        // The branch is chosen by catalog type, but these checks use the bag
                        // item's own type. Type 11 is compared against a selected 11 and type 12
                        // against a selected 12, so only one of each can be active.
                        if (selitem.getType() == 11 && BagList.getBagList().getSelectItem(11) != null) {
                            Toast.makeText(bag.getApplicationContext(), "Контроль натяжения уже активирован", Toast.LENGTH_SHORT).show();
                        } else if (selitem.getType() == 12 && BagList.getBagList().getSelectItem(12) != null) {
                            Toast.makeText(bag.getApplicationContext(), "Прем. аккаунт уже активирован", Toast.LENGTH_SHORT).show();
                        } else {
                            builder = Customise.getDialogBuilder(bag);
                            builder.setTitle("Рюкзак").setMessage("Активировать " + selitem.getTitle() + "?").setCancelable(false)
                                    .setPositiveButton("Активировать", new ActionClickListener(bag, selitem, 1))
                                    .setNegativeButton("Отмена", new DialogActionListener(2, bag));
                            alert = builder.create();
                            alert.show();
                        }
                    }
                }
                break;
            case 2: //Рюкзак рыб
                final ActivityFishBag fishBag = (ActivityFishBag) activity;
                final FishBagItem selFItem = (FishBagItem) fishBag.fishList.getItemAtPosition(position);
                Logger.logDebug(FishLookup.findFishById(selFItem.getFid()).getTitle());
                // Fish with no craft recipe do nothing on tap. Crafting also requires a knife in
                // the bag.
                if (Craft.isCraft(selFItem)) {
                    if (BagList.getBagList().isKnife()) {
                        Craft craft = Craft.getCraft(selFItem);
                        int fid = craft.getFid();
                        // Drawables are found by name, "fish_" or "bait_" plus the id.
                        // getIdentifier returns 0 when no drawable has that name.
                        int image = fishBag.activity.getResources().getIdentifier("fish_" + fid, "drawable", fishBag.activity.getPackageName());
                        int bid = craft.getBid();
                        int bimage = fishBag.activity.getResources().getIdentifier("bait_" + bid, "drawable", fishBag.activity.getPackageName());
                        // Bait count is the fish mass divided by per_one, truncated. For example,
                        // mass 2500 with per_one 1000 gives x2. A per_one of 0 gives 1 rather than
                        // dividing by zero.
                        int baitCount = craft.getPer_one() == 0 ? 1 : (int) (selFItem.getMass() / craft.getPer_one());
                        final Dialog dialog = new Dialog(fishBag);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_craft);
                        ImageView fishImage = (ImageView) dialog.findViewById(R.id.dialog_craft_fish),
                                baitImage = (ImageView) dialog.findViewById(R.id.dialog_craft_bait);
                        TextView baitTitle = (TextView) dialog.findViewById(R.id.dialog_craft_bait_tv);
                        Button createButton = (Button) dialog.findViewById(R.id.dialog_craft_create),
                                cancelButton = (Button) dialog.findViewById(R.id.dialog_craft_cancel);
                        baitImage.setImageResource(bimage);
                        fishImage.setImageResource(image);
                        baitTitle.setText("x" + baitCount);
                        // ClickAction mode 0 does the crafting with this dialog. Cancel only
                        // dismisses it.
                        createButton.setOnClickListener(new ClickAction(fishBag, dialog, selFItem, 0));
                        cancelButton.setOnClickListener(new DismissDialogListener(fishBag, dialog));
                        dialog.show();
                    } else {
                        fishBag.showMessage("Для создания наживок Вам необходим нож");
                    }
                }
                break;
            case 3: //Магазин
                final ActivityShop shop = (ActivityShop) activity;
                final ShopItem item = (ShopItem) shop.itemList.getItemAtPosition(position);
                item.getId();
                Boolean canAfford;
                // currency holds the item's vip value here. A value of 0 means the price is
                // paid from getMoney(), and any other value from getRmoney(). The confirm text
                // uses it to pick the currency word.
                shop.currency = item.getVip();
                if (shop.currency == 0) {
                    canAfford = item.getPrice() <= AppState.userData.getMoney();
                } else {
                    canAfford = item.getPrice() <= AppState.userData.getRmoney();
                }
                // The checks run in order: pass already owned, out of stock, funds, bag capacity.
                // The first one that fails shows its message and stops the rest. A type 16 item is
                // refused when the bag already holds any type 16 item.
                if (item.getType() == 16 && BagList.getBagList().getBagByType(16).size() > 0) {
                    ActivityShop.showShopMessage(shop, "У Вас уже есть пропуск");
                } else if (item.getAmount() == 0) {
                    ActivityShop.showShopMessage(shop, "Этого предмета нет в наличии!");
                } else if (!canAfford) {
                    ActivityShop.showShopMessage(shop, "Недостаточно средств!");
                } else if (item.getType() != 8 && item.getType() != 9 && shop.capacity >= shop.maxCapacity 
                        && !BagList.getBagList().isBaitExistInBag(item.getId())) {
                    ActivityShop.showShopMessage(shop, "Рюкзак переполнен!");
                } else {
                    builder = Customise.getDialogBuilder(shop);
                    builder.setTitle("Магазин").setMessage("Купить " + item.getTitle() + " за " + item.getPrice() + (shop.currency == 0 ? " рублей?" : " фишеров?")).setCancelable(false)
                            .setPositiveButton("Купить", new ActionClickListener(this, item, 2))
                            .setNegativeButton("Отмена", new DialogActionListener(9, this));
                    alert = builder.create();
                    alert.show();
                }
                break;
            default: //Турнир
                ActivityTour tour = (ActivityTour) activity;
                // The tapped Tours row is passed to showTour on the tournament screen.
                tour.showTour((Tours) tour.tourList.getItemAtPosition(position));
                break;
        }
    }

}
