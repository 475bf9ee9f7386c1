/*
 * Holds one record row with its own id plus fid, uid, login, mass, pond and bait, serialized with
 * Java serialization. Apart from id, it has the same fields and output format as RecordItemOnline.
 */
package com.callenia.online.models;

import java.io.Serializable;

public class RecordItemUser implements Serializable {
    private static final long serialVersionUID = 8134989635165296481L;
    int id;
    int fid;
    int uid;
    String login;
    float mass;
    int pond;
    int bait;

    /**
     * Leaves the numbers at 0 and login null until the setters run.
     */
    public RecordItemUser() {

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

    public String getLogin() {
        return login;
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

    public void setLogin(String login) {
        this.login = login;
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
     * Arguments follow the field order: id, fid, uid, login, mass, pond, bait. The first three are
     * all int, so swapping any of them still compiles.
     */
    public RecordItemUser(int id, int fid, int uid, String login, float mass, int pond, int bait) {
        super();
        this.id = id;
        this.fid = fid;
        this.uid = uid;
        this.login = login;
        this.mass = mass;
        this.pond = pond;
        this.bait = bait;
    }

    /**
     * Prints id first, then the other fields in the same order and labels as
     * RecordItemOnline.toString.
     */
    @Override
    public String toString() {
        return "Rec Item User ID=" + getId() + " Fid=" + getFid() + " UserID=" + getUid() + " Login=" + getLogin()
                + " Mass=" + getMass() + " Pond=" + getPond() + " Bait=" + getBait();
    }

}
