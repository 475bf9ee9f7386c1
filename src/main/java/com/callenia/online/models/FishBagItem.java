/*
 * Holds one caught fish in a user's bag: id, uid, fid, a float mass, pond and bait, serialized
 * with Java serialization. Craft.getCraft and Craft.isCraft read fid and mass from it to choose a
 * craft row.
 */
package com.callenia.online.models;

import java.io.Serializable;

public class FishBagItem implements Serializable {
    private static final long serialVersionUID = -9184101133959335057L;
    int id;
    int uid;
    int fid;
    float mass;
    int pond;
    int bait;

    /**
     * Leaves every field at zero; values are then filled through the setters.
     */
    public FishBagItem() {
        super();
    }

    public int getBait() {
        return bait;
    }

    public int getFid() {
        return fid;
    }

    public int getId() {
        return id;
    }

    public float getMass() {
        return mass;
    }

    public int getPond() {
        return pond;
    }

    public int getUid() {
        return uid;
    }

    public void setBait(int bait) {
        this.bait = bait;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMass(float mass) {
        this.mass = mass;
    }

    public void setPond(int pond) {
        this.pond = pond;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Prints only the stored ids and mass; it does not look up fish or bait names.
     */
    @Override
    public String toString() {
        return "FishBagItem=" + getId() + " UserID=" + getUid() + " FishID=" + getFid() + " Mass=" + getMass()
                + " Pond=" + getPond() + " Bait=" + getBait();
    }

    public FishBagItem(int id, int uid, int fid, float mass, int pond, int bait) {
        super();
        this.id = id;
        this.uid = uid;
        this.fid = fid;
        this.mass = mass;
        this.pond = pond;
        this.bait = bait;
    }
}
