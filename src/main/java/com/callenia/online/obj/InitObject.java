/*
 * Bundles several item lists and one UserData into a single Serializable value. The six-argument
 * constructor fills every field except tours, so getTours returns null until setTours is called,
 * and the no-argument constructor leaves all seven fields null. Each getter returns the stored
 * list reference itself, so changes made through it show up in this object.
 */
package com.callenia.online.obj;

import com.callenia.online.models.BagItem;
import com.callenia.online.models.Craft;
import com.callenia.online.models.Fish;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.models.ShopItem;
import com.callenia.online.models.Tours;

import java.io.Serializable;
import java.util.ArrayList;

public class InitObject implements Serializable {

	/**
	 * Fixed stream identifier: changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1824945529069185020L;
	private ArrayList<Craft> crafts;
	private ArrayList<Fish> fishItems;
	private ArrayList<ShopItem> shopItems;
	private ArrayList<BagItem> bagItems;
	private ArrayList<FishBagItem> fishBagItems;
	private ArrayList<Tours> tours;
	private UserData userData;

	/**
	 * Parameters come in a different order than the fields (shopItems first, userData last), and
	 * no parameter exists for tours.
	 */
	public InitObject(ArrayList<ShopItem> shopItems,
			ArrayList<Fish> fishItems, ArrayList<Craft> crafts,
			ArrayList<BagItem> bagItems, ArrayList<FishBagItem> fishBagItems,
			UserData userData) {
		super();
		this.shopItems = shopItems;
		this.fishItems = fishItems;
		this.crafts = crafts;
		this.bagItems = bagItems;
		this.fishBagItems = fishBagItems;
		this.userData = userData;
	}

	public ArrayList<BagItem> getBagItems() {
		return this.bagItems;
	}

	public ArrayList<Craft> getCrafts() {
		return this.crafts;
	}

	public ArrayList<FishBagItem> getFishBagItems() {
		return this.fishBagItems;
	}

	public ArrayList<Fish> getFishItems() {
		return this.fishItems;
	}

	public ArrayList<ShopItem> getShopItems() {
		return this.shopItems;
	}

	public ArrayList<Tours> getTours() {
		return this.tours;
	}

	public UserData getUserData() {
		return this.userData;
	}

	public void setBagItems(ArrayList<BagItem> bagItems) {
		this.bagItems = bagItems;
	}

	public void setCrafts(ArrayList<Craft> crafts) {
		this.crafts = crafts;
	}

	public void setFishBagItems(ArrayList<FishBagItem> fishBagItems) {
		this.fishBagItems = fishBagItems;
	}

	public void setFishItems(ArrayList<Fish> fishItems) {
		this.fishItems = fishItems;
	}

	public void setShopItems(ArrayList<ShopItem> shopItems) {
		this.shopItems = shopItems;
	}

	public void setTours(ArrayList<Tours> tours) {
		this.tours = tours;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Every field stays null here; callers must fill the lists through the setters before reading
	 * them.
	 */
	public InitObject() {
		super();
	}
}
