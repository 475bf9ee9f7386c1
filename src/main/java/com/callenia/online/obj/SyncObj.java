/*
 * Carries a selectable group of inventory and player state in one Serializable value. Each of the
 * three data constructors fills a different set of fields: the full bag lists with user data, a
 * single fish item with a Broke and xp, or only a rollback number. Every field the chosen
 * constructor does not set stays null, except rollback, which is an int and defaults to 0.
 */
package com.callenia.online.obj;

import com.callenia.online.models.BagItem;
import com.callenia.online.models.FishBagItem;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncObj implements Serializable {

	private static final long serialVersionUID = 1921437568650303876L;
	/**
	 * These fields have package access, so other classes in this package can read and write them
	 * without the accessors.
	 */
	ArrayList<BagItem> bagItems;
	UserData userData;
	Broke broke;
	ArrayList<FishBagItem> fishBagItems;
	FishBagItem fishBagItem;
	Integer xp;
	/**
	 * Stored as a primitive even though the accessors use Integer, so it can never hold null.
	 */
	int rollback = 0;

	public SyncObj() {
		super();
	}

	public ArrayList<BagItem> getBagItems() {
		return this.bagItems;
	}

	public Broke getBroke() {
		return this.broke;
	}

	public FishBagItem getFishBagItem() {
		return this.fishBagItem;
	}

	public ArrayList<FishBagItem> getFishBagItems() {
		return this.fishBagItems;
	}

	/**
	 * Boxes the int, so the result is never null; 0 means no rollback number was set.
	 */
	public Integer getRollback() {
		return this.rollback;
	}

	public UserData getUserData() {
		return this.userData;
	}

	public Integer getXp() {
		return this.xp;
	}

	public void setBagItems(ArrayList<BagItem> bagItems) {
		this.bagItems = bagItems;
	}

	public void setBroke(Broke broke) {
		this.broke = broke;
	}

	public void setFishBagItem(FishBagItem fishBagItem) {
		this.fishBagItem = fishBagItem;
	}

	public void setFishBagItems(ArrayList<FishBagItem> fishBagItems) {
		this.fishBagItems = fishBagItems;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException.
	 */
	public void setRollback_id(Integer rollbackId) {
		this.rollback = rollbackId;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public void setXp(Integer xp) {
		this.xp = xp;
	}

	/**
	 * Also unboxes, so new SyncObj((Integer) null) throws NullPointerException.
	 */
	public SyncObj(Integer rollbackId) {
		super();
		this.rollback = rollbackId;
	}

	/**
	 * xp is a boxed Integer here and can be null, unlike rollback.
	 */
	public SyncObj(Broke broke, FishBagItem fishBagItem, Integer xp) {
		super();
		this.broke = broke;
		this.fishBagItem = fishBagItem;
		this.xp = xp;
	}

	public SyncObj(ArrayList<BagItem> bagItems,
			ArrayList<FishBagItem> fishBagItems, UserData userData) {
		super();
		this.bagItems = bagItems;
		this.fishBagItems = fishBagItems;
		this.userData = userData;
	}
}
