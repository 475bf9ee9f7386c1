package com.callenia.online.obj;

import java.io.Serializable;

/**
 * Wear of the selected tackle after one fishing outcome, sent inside SyncObj with "sync".
 * The slots follow the item types 1..5: rod, reel, line, hook, bait.
 */
public class Broke implements Serializable {

	private static final long serialVersionUID = 3518207164592731047L;

	public float rodWear;   // удочка (тип 1)
	public float reelWear;  // катушка (тип 2)
	public float lineLoss;  // леска (тип 3)
	public float hookLoss;  // крючки (тип 4)
	public float baitUsed;  // наживка (тип 5)

	public Broke(float rodWear, float reelWear, float lineLoss, float hookLoss, float baitUsed) {
		this.rodWear = rodWear;
		this.reelWear = reelWear;
		this.lineLoss = lineLoss;
		this.hookLoss = hookLoss;
		this.baitUsed = baitUsed;
	}
}
