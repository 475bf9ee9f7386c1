/*
 * Describes one user's public profile: id, role, login, team, xp, level, premium, rating, pond and
 * frig values, plus online and ban flags. No constructor is declared, so a new instance has 0 in
 * every int, false in both flags and a null login. It is filled entirely through the setters.
 */
package com.callenia.online.obj;

import java.io.Serializable;

public class UserOnline implements Serializable {
	private static final long serialVersionUID = -4036788353175013539L;
	private int id;
	private int role;
	private String login;
	/**
	 * Starts as a fixed non-empty string rather than null, so getTeam returns that default until
	 * setTeam is called.
	 */
	private String team = "Нет";
	private int xp;
	/**
	 * Both flags start false, so a new instance reads as offline and not banned until set.
	 */
	private boolean online;
	private boolean ban;
	private int premium;
	private int lv;
	private int rate;
	/**
	 * pond and frig are plain ints with no range checks in this class.
	 */
	private int pond;
	private int frig;

	public int getFrig() {
		return frig;
	}

	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}

	public int getLv() {
		return lv;
	}

	public int getPond() {
		return pond;
	}

	public int getPremium() {
		return premium;
	}

	public int getRate() {
		return rate;
	}

	public int getRole() {
		return role;
	}

	public String getTeam() {
		return team;
	}

	public int getXp() {
		return xp;
	}

	public boolean isBan() {
		return ban;
	}

	public boolean isOnline() {
		return online;
	}

	public void setBan(boolean ban) {
		this.ban = ban;
	}

	public void setFrig(int frig) {
		this.frig = frig;
	}

	public void setId(int id) {
		this.id = id;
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

	public void setPond(int pond) {
		this.pond = pond;
	}

	public void setPremium(int premium) {
		this.premium = premium;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}
}
