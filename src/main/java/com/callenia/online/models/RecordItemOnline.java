/*
 * Holds one record row of fid, uid, login, mass, pond and bait, serialized with Java
 * serialization. A row is built either with the full constructor or empty and then filled through
 * setters. Unlike RecordItemUser it has no id field.
 */
package com.callenia.online.models;

import java.io.Serializable;

public class RecordItemOnline implements Serializable {
    private static final long serialVersionUID = 8134989635165296481L;
    int fid;
    int uid;
    String login;
    float mass;
    int pond;
    int bait;

    /**
     * Leaves the numbers at 0 and login null until the setters run.
     */
    public RecordItemOnline() {

    }

    public int getBait() {
        return bait;
    }

    public int getFid() {
        return fid;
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
     * fid and uid are adjacent int parameters, so passing them in swapped order still compiles.
     */
    public RecordItemOnline(int fid, int uid, String login, float mass, int pond, int bait) {
        super();
        this.fid = fid;
        this.uid = uid;
        this.login = login;
        this.mass = mass;
        this.pond = pond;
        this.bait = bait;
    }

    /**
     * A null login prints as the text null, since string concatenation accepts null.
     */
    @Override
    public String toString() {
        return "Rec Item Online Fid=" + getFid() + " UserID=" + getUid() + " Login=" + getLogin() + " Mass=" + getMass()
                + " Pond=" + getPond() + " Bait=" + getBait();
    }

}
