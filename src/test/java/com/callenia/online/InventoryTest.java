/*
 * Drives the inventory screens of the app end to end. Each test makes a fresh account through
 * Host, seeds the server-side account with items or catches, logs in, and opens a screen by
 * clicking its menu button. It then acts on the lists and dialogs of that screen. Checks run on
 * both sides: the rows that the bag, shop or fish bag lists render, and the Account that
 * Host.server() holds. Items reach the account through give(), which takes the game's lock, and
 * catches reach it through the client's own sync call.
 */
package com.callenia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.online.models.BagItem;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.models.ShopItem;
import com.callenia.online.net.Client;
import com.callenia.online.obj.SyncObj;
import com.callenia.online.util.BagList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.Account;

/** Inventory jobs: bag, activation, groundbait, repair, drop, shop, fish bag, craft, sale, timed items. */
@RunWith(HostRunner.class)
public class InventoryTest {
    /**
     * Source of bag item ids for give(). The pre-increment makes the first call use 900001, then
     * 900002, and so on, so items added here never repeat an id within a run.
     */
    private static int ids = 900000;

    /**
     * Runs after each test so that no login or open screen carries into the next one; each test
     * starts from its own Host.newAccount().
     */
    @After
    public void endSession() {
        Host.endSession();
    }

    /** Puts an item into the stand-in account (as an earlier purchase would have left it). */
    private static BagItem give(String login, int sid, int sel) {
        // The new bag item copies the catalogue item's two stats (getCher, getStr), so it starts
        // as the shop would sell it. sel is stored as passed: the tests read 1 as selected and 0
        // as not.
        ShopItem s = Host.server().game.cat.shopItem(sid);
        BagItem b = new BagItem(++ids, Host.server().account(login).id, sid, s.getCher(), s.getStr(), sel);
        // The bag list is changed under the game object's monitor, the same lock the other
        // server-side edits in these tests take. This keeps the change from interleaving with a
        // request the server is handling.
        synchronized (Host.server().game) {
            Host.server().account(login).bag.add(b);
        }
        // The item is returned so a test can adjust it further, as craftTurnsFishIntoBaits does
        // with setChr, or use its id, as timedItemRunsOutAndReinitializes does.
        return b;
    }

    /** A catch, stored through the client's own sync call, as the pond does after landing a fish. */
    private static void landFish(int fid, float mass) {
        // sync must return true. A failed store then fails the test here, instead of later as a
        // wrong fish-bag count.
        assertTrue(Client.getInstance().sync(new SyncObj(null, new FishBagItem(0, app.ui.AppState.userId, fid, mass, 1, 41), null)));
    }

    private static <T extends Activity> T open(Activity from, int button) {
        // The click starts the next screen, and Host.next() hands that activity back. The
        // unchecked cast takes the caller's variable type, so a wrong screen shows up as a
        // ClassCastException at the call site.
        from.findViewById(button).performClick();
        @SuppressWarnings("unchecked") T next = (T) Host.next();
        return next;
    }

    private static void tap(ListView list, int position) {
        // Passes a null view together with the list's own item id for that position.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private static void confirm() {
        // Presses OK on the most recent AlertDialog, so the test must have made a dialog appear
        // first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void toast(String text) {
        // Waits until the latest toast text equals text exactly, because a toast that follows a
        // server reply may not be there yet when the action returns.
        Host.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ActivityBag bagFromPond(ActivityMenu menu) {
        // a phone sets its clock from the network; the pond checks that
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Opens the bag from the pond's bait icon rather than from the menu;
        // groundbaitActivatesAtThePondOnly relies on this path to be allowed to activate
        // groundbait.
        return open(Host.pond(menu), R.id.pond_imageBait);
    }

    @Test
    public void bagListsByType() {
        String login = Host.newAccount();
        // A new account already holds the rod that the first tab shows as active, and items 51 and
        // 91 are given unselected. toggleButton5 switches to baits and toggleButton6 to the
        // remaining items, where both given items appear and the worm does not.
        give(login, 51, 0);
        give(login, 91, 0);
        ActivityMenu menu = Host.login(login);
        ActivityBag bag = open(menu, R.id.menu_bag_button);
        assertEquals("Удочка «Новичок» Вес до:  30 Прочность:  100 Активно \n", Host.rows(bag.bagList));
        bag.toggleButton5.performClick();
        assertTrue(Host.rows(bag.bagList).startsWith("Червь Кол-во:  20 Активно"));
        bag.toggleButton6.performClick();
        String other = Host.rows(bag.bagList);
        assertTrue(other, other.contains("Ремкомплект для удочки") && other.contains("Нож рыбака") && !other.contains("Червь"));
    }

    @Test
    public void tapSelectsTackle() {
        String login = Host.newAccount();
        give(login, 2, 0);
        ActivityBag bag = open(Host.login(login), R.id.menu_bag_button);
        // Row 1 is the newly given rod, item 2. Tapping it makes it active and marks the old rod
        // in row 0 inactive on screen at once, while the server's flags follow later, hence the
        // wait.
        tap(bag.bagList, 1);
        String[] rows = Host.rows(bag.bagList).split("\n");
        assertTrue(rows[0], rows[0].endsWith(" Неактивно "));
        assertTrue(rows[1], rows[1].startsWith("Удочка «Мастер»") && rows[1].endsWith(" Активно "));
        Host.waitUntil("the stand-in selects the rod", () -> Host.item(login, 2).getSel() == 1 && Host.item(login, 1).getSel() == 0);
    }

    @Test
    public void tensionControlActivatesAfterConfirm() {
        String login = Host.newAccount();
        give(login, 101, 0);
        ActivityBag bag = open(Host.login(login), R.id.menu_bag_button);
        bag.toggleButton6.performClick();
        // Item 101 is the only entry under toggleButton6, so it is row 0. Activation asks for
        // confirmation before anything changes.
        tap(bag.bagList, 0);
        assertTrue(Host.dialog().contains("Активировать Контроль натяжения (1 час)?"));
        confirm();
        Host.waitUntil("the row reads active", () -> Host.rows(bag.bagList).contains(" Активно"));
        assertEquals(1, Host.item(login, 101).getSel());
        // The activation must not have reported failure through its toast.
        assertFalse("Активация не удалась :(".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void groundbaitActivatesAtThePondOnly() {
        String login = Host.newAccount();
        give(login, 61, 0);
        give(login, 61, 0);
        ActivityMenu menu = Host.login(login);
        ActivityBag bag = open(menu, R.id.menu_bag_button);
        bag.toggleButton6.performClick();
        tap(bag.bagList, 0);
        // Away from a pond the bag refuses groundbait with a dialog instead of asking for
        // confirmation.
        assertTrue(Host.dialog().contains("Подкормку можно активировать только на водоеме!"));
        bag.onBackPressed();

        // Back from the bag yields the menu again, from which bagFromPond enters pond 1 and opens
        // the bag there.
        ActivityBag pondBag = bagFromPond((ActivityMenu) Host.next());
        pondBag.toggleButton6.performClick();
        tap(pondBag.bagList, 0);
        assertTrue(Host.dialog().contains("Активировать подкормку на водоеме Тихая заводь?"));
        confirm();
        Host.waitUntil("the feed row reads active", () -> Host.rows(pondBag.bagList).contains("Активно: Тихая заводь"));
        assertEquals(1, Host.item(login, 61).getSel());
        // The activation's progress dialog must be closed by now.
        assertFalse(Host.dialog().contains("Активация..."));
        // Row 1 is the second groundbait; a pond that already has active groundbait refuses
        // another one with a toast.
        tap(pondBag.bagList, 1);
        assertEquals("На этом водоеме уже активирована подкормка", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repairKitAddsStrengthToSelectedTackle() {
        String login = Host.newAccount();
        give(login, 51, 0);
        ActivityBag bag = open(Host.login(login), R.id.menu_bag_button);
        bag.toggleButton6.performClick();
        // With only the kit under toggleButton6, row 0 is the kit, and it targets the selected
        // rod, item 1.
        tap(bag.bagList, 0);
        assertTrue(Host.dialog().contains("Ремонтировать Удочка «Новичок»?"));
        confirm();
        toast("Предмет отремонтирован");
        // The kit is used up: the tab goes empty, the rod shown at strength 100 ends at 150, and
        // item 51 no longer exists on the server.
        assertEquals("", Host.rows(bag.bagList));
        assertEquals(150f, Host.item(login, 1).getStr(), 0f);
        assertNull(Host.item(login, 51));
    }

    @Test
    public void repairWithoutSelectedTackleIsRefused() {
        String login = Host.newAccount();
        give(login, 52, 0);
        // Deselecting item 11 on the server before login leaves the kit with no selected target,
        // so the tap ends in a toast and no repair dialog opens.
        Host.item(login, 11).setSel(0);
        ActivityBag bag = open(Host.login(login), R.id.menu_bag_button);
        bag.toggleButton6.performClick();
        tap(bag.bagList, 0);
        assertEquals("Предмет для ремонта не выбран", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.dialog().contains("Ремонтировать"));
    }

    @Test
    public void longPressDropsItem() {
        String login = Host.newAccount();
        ActivityBag bag = open(Host.login(login), R.id.menu_bag_button);
        // Calls the long-click listener directly with position 0, the account's starting rod,
        // because dropping an item is bound to that gesture.
        bag.bagList.getOnItemLongClickListener().onItemLongClick(bag.bagList, null, 0, 0);
        assertTrue(Host.dialog().contains("Выбросить Удочка «Новичок»?"));
        confirm();
        toast("Предмет выброшен");
        assertEquals("", Host.rows(bag.bagList));
        assertNull(Host.item(login, 1));
    }

    private static void category(ActivityShop shop, String name) {
        // The scroll's single child holds one TextView per category. Every button whose text
        // equals name is clicked; an unknown name clicks nothing and leaves the previous list in
        // place.
        ViewGroup buttons = (ViewGroup) shop.categoryScroll.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(name)) buttons.getChildAt(i).performClick();
    }

    @Test
    public void shopShowsTabsAndCategories() {
        ActivityShop shop = open(Host.login(Host.newAccount()), R.id.menu_shop_button);
        // 1000 is a new account's starting money, the same figure the buy and sell tests start
        // from.
        assertEquals("1000", shop.moneyView.getText().toString());
        assertTrue(Host.rows(shop.itemList).startsWith("Удочка «Новичок» Вес до:  30 кг 100 руб "));
        shop.fifthToggle.performClick();
        assertTrue(Host.rows(shop.itemList).startsWith("Червь"));
        shop.sixthToggle.performClick();
        // Only the sixth tab shows the category buttons. onBackPressed below returns from a
        // category's items to those buttons without leaving the shop, so category() can be used
        // again.
        assertEquals(View.VISIBLE, shop.categoryScroll.getVisibility());
        category(shop, "Ремкомплекты");
        String kits = Host.rows(shop.itemList);
        assertTrue(kits, kits.contains("Ремкомплект для удочки Описание:  Удочка")
                && kits.contains("Ремкомплект для катушки Описание:  Катушка"));
        shop.onBackPressed();
        category(shop, "Инструменты");
        String tools = Host.rows(shop.itemList);
        assertTrue(tools, tools.contains("Нож рыбака") && tools.contains("Эхолот") && tools.contains("Лопата"));
        shop.onBackPressed();
        category(shop, "Документы");
        String docs = Host.rows(shop.itemList);
        assertTrue(docs, docs.contains("Билет на турнир №2") && docs.contains("Пропуск (30 дней)"));
        // the ticket's row collapses its fields; scrolled on and used again for the pass, it shows the pass's
        View row = shop.itemList.getAdapter().getView(0, null, shop.itemList);
        // Passing the ticket's view as convertView makes the adapter reuse it. The time label must
        // be refilled and get a non-zero max height, or the pass would keep the ticket's collapsed
        // field.
        row = shop.itemList.getAdapter().getView(1, row, shop.itemList);
        TextView time = row.findViewById(R.id.shop_item_str_tv_1);
        assertEquals("Время действия: ", time.getText().toString());
        assertNotEquals(0, time.getMaxHeight());
    }

    @Test
    public void buyDebitsPriceAndAddsItem() {
        String login = Host.newAccount();
        ActivityShop shop = open(Host.login(login), R.id.menu_shop_button);
        shop.sixthToggle.performClick();
        category(shop, "Документы");
        tap(shop.itemList, 0);
        // 300 taken from 1000 leaves 700, checked on screen and in the server account. Item 141 is
        // the bought ticket, and the document list still shows both entries after the purchase.
        assertTrue(Host.dialog().contains("Купить Билет на турнир за 300 рублей?"));
        confirm();
        toast("Поздравляем с покупкой!");
        assertEquals("700", shop.moneyView.getText().toString());
        assertEquals(700, Host.server().account(login).ud.getMoney());
        assertNotNull(Host.item(login, 141));
        String docs = Host.rows(shop.itemList);
        assertTrue(docs, docs.contains("Билет на турнир №2") && docs.contains("Пропуск (30 дней)"));
    }

    @Test
    public void buyRefusedWithoutMoneyOrStock() {
        String login = Host.newAccount();
        ActivityShop shop = open(Host.login(login), R.id.menu_shop_button);
        // Row 3 is out of stock and row 1 costs more than the 1000 held. Neither refusal may move
        // money or add item 2.
        tap(shop.itemList, 3);
        assertTrue(Host.dialog().contains("Этого предмета нет в наличии!"));
        tap(shop.itemList, 1);
        assertTrue(Host.dialog().contains("Недостаточно средств!"));
        assertEquals(1000, Host.server().account(login).ud.getMoney());
        assertNull(Host.item(login, 2));
    }

    @Test
    public void fishBagListsCatches() {
        ActivityMenu menu = Host.login(Host.newAccount());
        landFish(1, 0.5f);
        landFish(4, 1.2f);
        ActivityFishBag fishBag = open(menu, R.id.menu_fishbag_button);
        // Two catches against a capacity of 20 read 2/20. The list carries this header as its row
        // 0, so the expected rows strip it and taps use position 1 for the first fish, while
        // fishAdapter's own position 0 is already the first fish.
        assertEquals("Вместимость: 2/20", fishBag.headerText.getText().toString());
        assertEquals("Окунь Масса: 0.5кг. \nКарась Масса: 1.2кг. \n", Host.rows(fishBag.fishList).replace("Вместимость: 2/20 \n", ""));
        // Only the first fish, the perch, shows the knife icon; the second fish's knife is GONE.
        View perch = fishBag.fishAdapter.getView(0, null, fishBag.fishList);
        assertNotNull(((ImageView) perch.findViewById(R.id.fishbag_icon)).getDrawable());
        assertEquals(View.VISIBLE, perch.findViewById(R.id.fishbag_knife).getVisibility());
        assertEquals(View.GONE, fishBag.fishAdapter.getView(1, null, fishBag.fishList).findViewById(R.id.fishbag_knife).getVisibility());
    }

    @Test
    public void craftTurnsFishIntoBaits() {
        String login = Host.newAccount();
        give(login, 91, 1).setChr(100); // a knife that never fails
        ActivityMenu menu = Host.login(login);
        landFish(1, 1.0f);
        ActivityFishBag fishBag = open(menu, R.id.menu_fishbag_button);
        // Position 1 is the first fish below the header, and the craft dialog offers it as x10
        // baits.
        tap(fishBag.fishList, 1);
        assertTrue(Host.dialog().contains("x10"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_craft_create).performClick();
        Host.waitUntil("the craft result", () -> Host.dialog().contains("Поздравляем :)\nВы успешно создали наживку."));
        // After the single fish is crafted the bag reads 0/20. Item 46 holds the 10 baits, the
        // knife's strength ends at 19, and the server's fish list is empty.
        assertEquals("Вместимость: 0/20", fishBag.headerText.getText().toString());
        assertEquals(10f, Host.item(login, 46).getStr(), 0f);
        assertEquals(19f, Host.item(login, 91).getStr(), 0f);
        assertTrue(Host.server().account(login).fish.isEmpty());
    }

    @Test
    public void craftRefusedWithoutKnife() {
        ActivityMenu menu = Host.login(Host.newAccount());
        landFish(1, 1.0f);
        ActivityFishBag fishBag = open(menu, R.id.menu_fishbag_button);
        tap(fishBag.fishList, 1);
        // Without any knife in the bag, the same tap opens a refusal instead of the craft dialog.
        assertTrue(Host.dialog().contains("Для создания наживок Вам необходим нож"));
    }

    @Test
    public void sellFishPaysMassTimesPrice() {
        String login = Host.newAccount();
        ActivityMenu menu = Host.login(login);
        landFish(1, 2.0f);
        landFish(4, 1.0f);
        menu.findViewById(R.id.menu_sellfish_button).performClick();
        // The income of 65 is the sum over both fish of mass times the fish's price: 2.0 kg of
        // fish 1 and 1.0 kg of fish 4. 1000 plus 65 gives 1065 on the menu and in the account, and
        // every fish is sold.
        assertTrue(Host.dialog().contains("Доход: +65"));
        confirm();
        toast("Деньги + 65");
        assertEquals("1065", menu.topMoney.getText().toString());
        assertEquals(1065, Host.server().account(login).ud.getMoney());
        assertTrue(Host.server().account(login).fish.isEmpty());
    }

    @Test
    public void timedItemRunsOutAndReinitializes() {
        String login = Host.newAccount();
        BagItem tension = give(login, 101, 1);
        Account a = Host.server().account(login);
        synchronized (Host.server().game) {
            a.until.put(tension.getId(), System.currentTimeMillis() + 6000); // six seconds left
        }
        // The bag opens only after the expiry time is stored for the item's id.
        ActivityBag bag = open(Host.login(login), R.id.menu_bag_button);
        bag.toggleButton6.performClick();
        assertTrue(Host.rows(bag.bagList).contains("Контроль натяжения"));
        // the client counts the seconds down, asks for "initialize" at zero and gets the bag without it
        Host.waitUntil("the run-out item is gone after initialize", () -> BagList.getBagList().getBagByType(6).isEmpty());
        // The expired item must also be gone from the server account's bag, not just from the
        // client list.
        assertFalse(a.bag.contains(tension));
    }
}
