/*
 * Builds the ten wiki ponds from AppState.locationNames and drawables named by pond number. It
 * then orders them so that ponds unlocking earlier come first.
 */
package com.callenia.online.util;

import app.ui.AppState;

import android.content.Context;

import com.callenia.online.models.WikiPond;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WikiPondProvider {
    /**
     * This is indexed by pond number, so index 0 is not read by the loop. Pond 9 needs level 8 and
     * pond 10 needs level 13.
     */
    public static final int[] REQUIRED_LEVEL = {0, 0, 2, 4, 6, 10, 12, 14, 17, 8, 13};

    public static List<WikiPond> getPonds(Context context) {
        List<WikiPond> ponds = new ArrayList<>();

        for (int i = 1; i <= 10; i++) {
            String title = (String) AppState.locationNames.get(i);
            int resId = context.getResources().getIdentifier("pond_" + i + "_big", "drawable", context.getPackageName());
            int required = REQUIRED_LEVEL[i];

            ponds.add(new WikiPond(i, i, title, resId, required));
        }

        // Сортировка по требуемому уровню, потом по номеру
        Collections.sort(ponds, new Comparator<WikiPond>() {
            @Override
            public int compare(WikiPond a, WikiPond b) {
                int cmp = Integer.compare(a.requiredLevel, b.requiredLevel);

                if (cmp != 0) return cmp;

                return Integer.compare(a.pondNumber, b.pondNumber);
            }
        });

        return ponds;
    }

}
