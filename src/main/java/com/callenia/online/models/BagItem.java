/*
 * Holds one bag entry as plain fields set through the constructor and setters, and serializes them
 * with Java serialization. Title and type are not stored: getTitle and getType fetch them on each
 * call from the ShopItem whose id equals sid, found through ShopItem.getShopItemByBagItem in
 * AppState.shopItems. That list must therefore be loaded before either getter or toString runs.
 */
package com.callenia.online.models;

import java.io.Serializable;

public class BagItem implements Serializable {
    private static final long serialVersionUID = 1605112878839242132L;
    private int id;
    private int uid;
    private int sid;
    private float chr;
    private float str;
    private int sel;
    /**
     * Not set by the constructor, so it stays 0 until setEnd_time is called.
     */
    private long end_time;

    public BagItem(int id, int uid, int sid, float chr, float str, int sel) {
        this.id = id;
        this.uid = uid;
        this.sid = sid;
        this.chr = chr;
        this.str = str;
        this.sel = sel;
    }

    public float getChr() {
        return chr;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public int getSel() {
        return sel;
    }

    public int getSid() {
        return sid;
    }

    public float getStr() {
        return str;
    }

    /**
     * The lookup scans AppState.shopItems on every call and caches nothing, so a new sid takes
     * effect at once.
     */
    public String getTitle() {
        return ShopItem.getShopItemByBagItem(this).getTitle();
    }

    public int getType() {
        return ShopItem.getShopItemByBagItem(this).getType();
    }

    public int getUid() {
        return uid;
    }

    public void setChr(float chr) {
        this.chr = chr;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSel(int sel) {
        this.sel = sel;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setStr(float str) {
        this.str = str;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Calls getTitle and getType, so printing an item also runs two shop lookups.
     */
    @Override
    public String toString() {
        return "Bag Item=" + getTitle() + " Type=" + getType() + " Chr=" + getChr() + "\nStr=" + getStr() + " Sel="
                + getSel();
    }
}
