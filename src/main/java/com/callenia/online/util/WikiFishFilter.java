/*
 * Tests whether a fish lives in a pond, using the fish's per-pond array.
 */
package com.callenia.online.util;

import android.util.Log;

import com.callenia.online.models.Fish;

public class WikiFishFilter {

    public static boolean isFishInPond(Fish fish, int pondNumber) {
        try {
            int[] pond = fish.getPond();

            // Pond numbers start at 1, so pond 3 reads pond[2]. A positive value means the fish is
            // present. Any exception is logged and the fish counts as absent.
            if (pond != null && pond.length >= pondNumber) {
                return pond[pondNumber - 1] > 0;
            }
        } catch (Exception e) {
            Log.e("WikiFishFilter", "Error checking fish for pond", e);
        }

        return false;
    }

}
