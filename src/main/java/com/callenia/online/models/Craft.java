/*
 * Holds craft rows with fid, bid, per_one and a mass range, and finds the row that applies to a
 * FishBagItem by scanning AppState.crafts. getCraft and isCraft use the same test: equal fid, and
 * mass in the half-open range [min, max). So isCraft is true exactly when getCraft finds a row.
 */
package com.callenia.online.models;

import app.ui.AppState;

import java.io.Serializable;
import java.util.ArrayList;

public class Craft implements Serializable {
    private static final long serialVersionUID = -2928622631586507607L;
    private int id;
    private int fid;
    private int bid;
    private float per_one;
    private float min;
    private float max;

    public Craft(int id, int fid, int bid, float per_one, float min, float max) {
        this.id = id;
        this.fid = fid;
        this.bid = bid;
        this.per_one = per_one;
        this.min = min;
        this.max = max;
    }

    /**
     * The first match in list order wins. With no match it returns a new Craft whose fields are
     * all zero, not null. Example: min 1.0 and max 2.0 match a mass of 1.0 or 1.9, but not 2.0.
     */
    public static Craft getCraft(FishBagItem fbi) {
        for (Craft c : (ArrayList<Craft>) AppState.crafts) {
            if (fbi.getFid() == c.getFid()) {
                if (fbi.getMass() >= c.getMin() && fbi.getMass() < c.getMax()) {
                    return c;
                }
            }
        }

        return new Craft();

    }

    /**
     * Same scan as getCraft, answering only whether a match exists.
     */
    public static boolean isCraft(FishBagItem fbi) {
        for (Craft craft : (ArrayList<Craft>) AppState.crafts) {
            if (fbi.getFid() == craft.getFid()) {
                if (fbi.getMass() >= craft.getMin() && fbi.getMass() < craft.getMax()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getBid() {
        return bid;
    }

    public int getFid() {
        return fid;
    }

    public int getId() {
        return id;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getPer_one() {
        return per_one;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setPer_one(float per_one) {
        this.per_one = per_one;
    }

    /**
     * Leaves every field at zero; getCraft returns such an object when nothing matches.
     */
    public Craft() {
    }

}
