/*
 * Static fields shared by every screen hold the session's user, screen size, room and item lists.
 * initialize resets the lists and user data, fills the location tables and starts the network
 * client. applyInitData then copies each part the init reply carries into these fields, and also
 * into ActivityTour.tours and the BagList.
 */
package app.ui;

import android.util.Log;

import com.callenia.online.ActivityTour;
import com.callenia.online.models.ShopItem;
import com.callenia.online.net.Client;
import com.callenia.online.obj.InitObject;
import com.callenia.online.obj.UserData;
import com.callenia.online.util.BagList;

import java.util.ArrayList;

/**
 * Глобальное состояние приложения
 *
 */
public final class AppState {
    /**
     * Process-wide static state. Lists stay null until initialize runs, except pendingMessages
     * and pendingEvents, which are created at load time.
     */
    public static int userId;
    public static boolean inRoom;
    public static boolean loginScreenShown;
    public static boolean pondActive;

    public static String userLogin;

    public static int screenWidth;
    public static int screenHeight;
    public static int room;
    /**
     * chosenDepth is the only field given a starting value, -1, instead of Java's default 0.
     */
    public static int chosenDepth = -1;

    /**
     * The lists are raw ArrayList, so element types go unchecked and each reader casts what it
     * takes out.
     */
    public static ArrayList rodItems;
    public static ArrayList repairKitItems;
    public static ArrayList hookItems;
    public static ArrayList lineItems;
    public static ArrayList exchangeItems;
    public static ArrayList baitItems;
    public static ArrayList feedItems;
    public static ArrayList pendingMessages = new ArrayList<>();
    public static ArrayList pendingEvents = new ArrayList<>();
    public static ArrayList capacityItems;
    public static ArrayList shopItems;
    public static ArrayList crafts;
    public static ArrayList fishItems;
    public static ArrayList fishBagItems;
    public static ArrayList locationNames;
    public static ArrayList locationCodes;
    public static ArrayList reelItems;
    public static UserData userData;

    /**
     * Replaces every list but shopItems with a new empty one, so earlier contents are dropped. The
     * lists are filled before the client is opened, and open is called before initialize.
     */
    public static void initialize() {
        Log.d("TAG", "НАЧАЛО ИНИЦИАЛИЗАЦИИ");

        // A fresh empty UserData, which applyInitData swaps for the reply's copy only when the
        // reply has one.
        userData = new UserData();

        rodItems = new ArrayList<>();
        reelItems = new ArrayList<>();
        lineItems = new ArrayList<>();
        hookItems = new ArrayList<>();
        baitItems = new ArrayList<>();
        repairKitItems = new ArrayList<>();
        feedItems = new ArrayList<>();
        exchangeItems = new ArrayList<>();
        capacityItems = new ArrayList<>();
        // the shop list stays until the init reply replaces it: the bag's timer reads item types from it
        crafts = new ArrayList<>();
        fishItems = new ArrayList<>();

        // locationNames and locationCodes are parallel tables of eleven entries each, indices 0 to
        // 10, so index 3 gives "Лесное озеро" in one and "ЛО" in the other.
        locationNames = new ArrayList<>();
        locationNames.add(0, "База");
        locationNames.add(1, "Тихая заводь");
        locationNames.add(2, "Сельская протока");
        locationNames.add(3, "Лесное озеро");
        locationNames.add(4, "Заповедник");
        locationNames.add(5, "Речной поворот");
        locationNames.add(6, "Скалистые волны");
        locationNames.add(7, "Затока");
        locationNames.add(8, "Бухта");
        locationNames.add(9, "Сосновый плёс");
        locationNames.add(10, "Омут");

        locationCodes = new ArrayList<>();
        locationCodes.add(0, "Б");
        locationCodes.add(1, "ТЗ");
        locationCodes.add(2, "СП");
        locationCodes.add(3, "ЛО");
        locationCodes.add(4, "ЗП");
        locationCodes.add(5, "РП");
        locationCodes.add(6, "СВ");
        locationCodes.add(7, "ЗТ");
        locationCodes.add(8, "БХ");
        locationCodes.add(9, "СО");
        locationCodes.add(10, "ОМ");

        Log.d("TAG", "Открытие клиента");
        Client.getInstance().open();
        Client.getInstance().initialize();

        Log.d("TAG", "КОНЕЦ ИНИЦИАЛИЗАЦИИ");
    }

    /**
     * Copies each non-null part of the init reply. A null part leaves the current value, so a
     * reply without fish items keeps the empty list from initialize.
     */
    public static void applyInitData(InitObject initObject) {

        Logger.logDebug("Старт Парс");

        if (initObject.getShopItems() != null) {
            shopItems = initObject.getShopItems();
            // Runs only right after shopItems is replaced, and never when the reply carries no
            // shop list.
            ShopItem.parseShop();
        }

        if (initObject.getFishItems() != null) {
            fishItems = initObject.getFishItems();
        }
        if (initObject.getCrafts() != null) {
            crafts = initObject.getCrafts();
        }
        if (initObject.getBagItems() != null) {
            // The new BagList is not kept here, and later code reaches the bag through
            // BagList.getBagList().
            new BagList(initObject.getBagItems());
        }
        if (initObject.getFishBagItems() != null) {
            fishBagItems = initObject.getFishBagItems();
        }
        if (initObject.getTours() != null) {
            // Tours are stored on ActivityTour's static field, not in AppState.
            ActivityTour.tours = initObject.getTours();
            Logger.logDebug("======================== GET TOURS");
        }
        if (initObject.getUserData() != null) {
            userData = initObject.getUserData();
        }

        Logger.logDebug("Финиш Парс");
    }
}
