/*
 * Builds the wiki fish list for a pond. It filters AppState.fishItems by pond with WikiFishFilter,
 * then joins each fish with the player's heaviest recorded catch of that fish, taken from
 * ActivityRecords.userRecords. Each call rebuilds the best-mass map from scratch.
 */
package com.callenia.online.util;

import app.ui.AppState;

import com.callenia.online.ActivityRecords;
import com.callenia.online.models.Fish;
import com.callenia.online.models.RecordItemUser;
import com.callenia.online.models.WikiFishEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WikiDataProvider {

    public static List<RecordItemUser> getUserRecords() {
        return ActivityRecords.userRecords;
    }

    public static List<WikiFishEntry> getFishForPond(int pondNumber) {
        List<WikiFishEntry> result = new ArrayList<>();
        List allFish = AppState.fishItems;

        // If the fish catalogue has not been loaded, the result is an empty list rather than null.
        if (allFish == null) {
            return result;
        }

        Map<Integer, Float> bestByFishId = buildBestMassMap();

        for (Object obj : allFish) {
            Fish fish = (Fish) obj;

            if (!WikiFishFilter.isFishInPond(fish, pondNumber)) continue;

            Float best = bestByFishId.get(fish.getId());
            // A fish counts as caught only if at least one user record has its id. A fish with no
            // records gets caught false and best mass 0.
            boolean caught = best != null;
            float bestMass = caught ? best : 0f;

            result.add(new WikiFishEntry(fish, caught, bestMass));
        }

        return result;
    }

    /**
     * Keeps the largest mass per fish id. For example, records for fish 5 with masses 1.2, 3.4 and
     * 2.0 give 5 → 3.4. If there are no records, the map is empty.
     */
    private static Map<Integer, Float> buildBestMassMap() {
        Map<Integer, Float> best = new HashMap<>();
        List<RecordItemUser> records = getUserRecords();

        if (records == null) {
            return best;
        }

        for (RecordItemUser record : records) {
            int fishId = record.getFid();
            float mass = record.getMass();
            Float existing = best.get(fishId);

            if (existing == null) {
                best.put(fishId, mass);
            } else {
                if (mass > existing) best.put(fishId, mass);
            }
        }

        return best;
    }

}
