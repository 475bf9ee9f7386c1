/*
 * Holds a player's numeric state: two money amounts, three capacity values, xp, level, xp to the
 * next level, prem and current-level xp. All values are plain ints with no range checks.
 * check4Null reports whether any of six core fields has been filled in. The nine-argument
 * constructor sets everything but curLevelXP, which only setCurLevelXP changes.
 */
package com.callenia.online.obj;

import java.io.Serializable;

public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int money;
	private int rmoney;
	private int bcap;
	private int mbcap;
	private int fbcap;
	private int xp;
	private int lv;
	private int toNextlv;
	private int prem;
	private int curLevelXP;

	public UserData() {
		super();
	}

	/**
	 * Returns false only when bcap, money, rmoney, xp, lv and mbcap are all 0, e.g. a fresh new
	 * UserData(); setting money to 5 alone makes it true. fbcap, toNextlv, prem and curLevelXP are
	 * not checked, so an object holding only those values still counts as empty.
	 */
	public boolean check4Null() {
		boolean k = false;
		try {
			if ((this.bcap == 0) && (this.money == 0) && (this.rmoney == 0)
					&& (this.xp == 0) && (this.lv == 0) && (this.mbcap == 0)) {
				k = false;
			} else {
				k = true;
			}
		} catch (Exception e) {
			k = false;
		}
		return k;
	}

	public int getBcap() {
		return this.bcap;
	}

	public int getCurLevelXP() {
		return this.curLevelXP;
	}

	public int getFbcap() {
		return this.fbcap;
	}

	public int getLv() {
		return this.lv;
	}

	public int getMbcap() {
		return this.mbcap;
	}

	public int getMoney() {
		return this.money;
	}

	public int getPrem() {
		return this.prem;
	}

	public int getRmoney() {
		return this.rmoney;
	}

	public int getToNextlv() {
		return this.toNextlv;
	}

	public int getXp() {
		return this.xp;
	}

	public void setBcap(int bcap) {
		this.bcap = bcap;
	}

	public void setCurLevelXP(int curLevelXP) {
		this.curLevelXP = curLevelXP;
	}

	public void setFbcap(int fbcap) {
		this.fbcap = fbcap;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public void setMbcap(int mbcap) {
		this.mbcap = mbcap;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setPrem(int prem) {
		this.prem = prem;
	}

	public void setRmoney(int rmoney) {
		this.rmoney = rmoney;
	}

	public void setToNextlv(int toNextlv) {
		this.toNextlv = toNextlv;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	@Override
	public String toString() {
		// rmoney is printed under the label Fishers, and fbcap, toNextlv, prem and curLevelXP are
		// left out.
		return "USER DATA: Money:" + getMoney() + " Fishers:" + getRmoney()
				+ " Bcap:" + getBcap() + " Mbcap:" + getMbcap() + " Xp:"
				+ getXp() + " Lv:" + getLv();
	}

	public UserData(int money, int rmoney, int bcap, int mbcap, int fbcap,
			int xp, int lv, int toNextlv, int prem) {
		super();
		this.money = money;
		this.rmoney = rmoney;
		this.bcap = bcap;
		this.mbcap = mbcap;
		this.fbcap = fbcap;
		this.xp = xp;
		this.lv = lv;
		this.toNextlv = toNextlv;
		this.prem = prem;
	}
}
