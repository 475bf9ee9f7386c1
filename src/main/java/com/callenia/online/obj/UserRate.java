/*
 * Holds one row of a ranking table: position, login, xp, level, online flag and prem value. The
 * only constructor requires all six values, and the setters change any of them afterwards.
 */
package com.callenia.online.obj;

import java.io.Serializable;

public class UserRate implements Serializable {
	private static final long serialVersionUID = 1618504346954033062L;
	private int place;
	private String login;
	private boolean online;
	private int xp;
	private int lv;
	private int prem;

	public String getLogin() {
		return login;
	}

	public int getLv() {
		return lv;
	}

	public int getPlace() {
		return place;
	}

	public int getPrem() {
		return prem;
	}

	public int getXp() {
		return xp;
	}

	public boolean isOnline() {
		return online;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public void setPrem(int prem) {
		this.prem = prem;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	/**
	 * Argument order (place, login, xp, lv, online, prem) differs from the field order, which puts
	 * online before xp, so positional calls must follow this list.
	 */
	public UserRate(int place, String login, int xp, int lv, boolean online,
			int prem) {
		super();
		this.place = place;
		this.login = login;
		this.xp = xp;
		this.lv = lv;
		this.online = online;
		this.prem = prem;
	}

}
