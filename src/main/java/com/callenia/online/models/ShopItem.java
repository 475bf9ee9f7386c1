/*
 * Holds shop entries and runs static queries over the list in AppState.shopItems. The parse
 * methods scan that list in order, keep items of the requested types whose amount is not -1, and
 * return a new ArrayList on each call, which is empty when AppState.shopItems is null. parseShop
 * fills the per-category lists in AppState from types 1 to 9. The id lookups return the first
 * matching entry or null, and BagItem uses one of them for its title and type.
 */
package com.callenia.online.models;

import app.ui.AppState;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopItem implements Serializable {
    private static final long serialVersionUID = -7235122469542248965L;
    private int id;
    private int type;
    private String title;
    private int cher;
    private int price;
    private int str;
    private int vip;
    /**
     * An amount of -1 keeps an item out of every list the parse methods build, but the id lookups
     * still return it.
     */
    private int amount;

    /**
     * Example: for type-1 items with amounts 5, -1 and 0, the result holds the first and the last;
     * 0 is kept because only -1 is filtered out.
     */
    public static ArrayList<ShopItem> ShopParse(int type) {

        ArrayList<ShopItem> items = new ArrayList<>();

        if (AppState.shopItems != null) {
            for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
                if (si.getType() == type) {
                    if (si.getAmount() != -1) {
                        items.add(si);
                    }
                }
            }

        }
        return items;
    }

    /**
     * For types outside the three groups it filters exactly like ShopParse, so ShopParseByCat(1)
     * and ShopParse(1) give the same list.
     */
    public static ArrayList<ShopItem> ShopParseByCat(int cat) {
        ArrayList<ShopItem> items = new ArrayList<>();
        if (AppState.shopItems != null) {
            // Types 10, 13 and 14 are shown as one category, 11 and 12 as another, 15 and 16 a third. A request
            // for any of these returns the whole group, not just that type.
            if (cat == 10 || cat == 13 || cat == 14) {
                items = instParse();
            } else if (cat == 11 || cat == 12) {
                items = gainParse();
            } else if (cat == 15 || cat == 16) {
                items = docsParse();
            } else {
                for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
                    if (si.getType() == cat) {
                        if (si.getAmount() != -1) {
                            items.add(si);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Keeps types 15 and 16 whose amount is not -1, in list order.
     */
    public static ArrayList<ShopItem> docsParse() {
        ArrayList<ShopItem> docs = new ArrayList<>();
        if (AppState.shopItems != null) {
            for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
                if (si.getType() == 15 || si.getType() == 16) {
                    if (si.getAmount() != -1) {
                        docs.add(si);
                    }
                }
            }
        }
        return docs;
    }

    /**
     * Keeps types 11 and 12 whose amount is not -1, in list order.
     */
    public static ArrayList<ShopItem> gainParse() {
        ArrayList<ShopItem> gain = new ArrayList<>();
        if (AppState.shopItems != null) {
            for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
                if (si.getType() == 11 || si.getType() == 12) {
                    if (si.getAmount() != -1) {
                        gain.add(si);
                    }
                }
            }
        }
        return gain;
    }

    /**
     * Matches the bag item's sid against ShopItem ids and returns null when none match. Unlike the
     * parse methods it does not test AppState.shopItems for null, so that list must be loaded
     * first.
     */
    public static ShopItem getShopItemByBagItem(BagItem bi) {
        for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
            if (si.getId() == bi.getSid()) {
                return si;
            }
        }
        return null;
    }

    /**
     * A linear scan in which the first equal id wins; it has the same precondition and null result
     * as getShopItemByBagItem.
     */
    public static ShopItem getShopItemById(int id) {
        for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
            if (si.getId() == id) {
                return si;
            }
        }
        return null;
    }

    /**
     * Keeps types 10, 13 and 14 whose amount is not -1, in list order.
     */
    public static ArrayList<ShopItem> instParse() {
        ArrayList<ShopItem> inst = new ArrayList<>();
        if (AppState.shopItems != null) {
            for (ShopItem si : (ArrayList<ShopItem>) AppState.shopItems) {
                if (si.getType() == 10 || si.getType() == 13 || si.getType() == 14) {
                    if (si.getAmount() != -1) {
                        inst.add(si);
                    }
                }
            }
        }
        return inst;
    }

    /**
     * Replaces each AppState list with a new filtered list, so items with amount -1 never appear
     * in them. Call it again after AppState.shopItems changes to refresh them.
     */
    public static void parseShop() {
        AppState.rodItems = ShopParse(1);
        AppState.reelItems = ShopParse(2);
        AppState.lineItems = ShopParse(3);
        AppState.hookItems = ShopParse(4);
        AppState.baitItems = ShopParse(5);
        AppState.repairKitItems = ShopParse(6);
        AppState.feedItems = ShopParse(7);
        AppState.exchangeItems = ShopParse(8);
        AppState.capacityItems = ShopParse(9);
        ShopParse(10);
        ShopParse(11);
        ShopParse(12);
    }

    public ShopItem() {

    }

    public int getAmount() {
        return amount;
    }

    public int getCher() {
        return cher;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getStr() {
        return str;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getVip() {
        return vip;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCher(int cher) {
        this.cher = cher;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStr(int str) {
        this.str = str;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Many of these parameters are adjacent ints, so passing them in the wrong order still
     * compiles.
     */
    public ShopItem(int id, int type, String title, int cher, int price, int str, int vip, int amount) {
        super();
        this.id = id;
        this.type = type;
        this.title = title;
        this.cher = cher;
        this.price = price;
        this.str = str;
        this.vip = vip;
        this.amount = amount;
    }

    /**
     * Joins the fields with single spaces and no labels; amount is left out.
     */
    @Override
    public String toString() {
        return getId() + " " + getType() + " " + getTitle() + " " + getCher() + " " + getPrice() + " " + getStr() + " "
                + getVip();
    }

}
