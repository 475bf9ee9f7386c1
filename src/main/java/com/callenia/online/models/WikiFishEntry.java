/*
 * Wraps one fish for the wiki with the player's catch status and best recorded mass. It also
 * builds the list of baits, but only for fish the player has caught.
 */
package com.callenia.online.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WikiFishEntry {
    private final Fish fish;
    private final boolean caught;
    private final float bestMass;
    private final List<ShopItem> baits;

    public WikiFishEntry(Fish fish, boolean caught, float bestMass) {
        this.fish = fish;
        this.caught = caught;
        this.bestMass = bestMass;
        this.baits = new ArrayList<>();

        if (caught) {
            // The keys of the bait map are read as shop item ids. Ids with no matching ShopItem
            // are skipped. The list follows the key set's iteration order and stays empty when the
            // fish is not caught.
            Map baitMap = fish.getBait();

            if (baitMap != null && !baitMap.isEmpty()) {
                Set<Integer> baitIds = baitMap.keySet();

                for (Integer id : baitIds) {
                    ShopItem item = ShopItem.getShopItemById(id);

                    if (item != null) {
                        baits.add(item);
                    }
                }
            }
        }
    }

    public List<ShopItem> getBaits() {
        return baits;
    }

    /**
     * This is 0 when the fish was never caught, as WikiDataProvider builds it.
     */
    public float getBestMass() {
        return bestMass;
    }

    public Fish getFish() {
        return fish;
    }

    public boolean isCaught() {
        return caught;
    }

}
