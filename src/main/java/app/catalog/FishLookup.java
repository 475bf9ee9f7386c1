/*
 * Static helpers over fish data: picking a value by depth within a fish's depth range, looking
 * fish up in the shared AppState.fishItems list, choosing an activity value from the shared
 * TimeFormat.dayPeriod, and drawing a rounded random float.
 */
package app.catalog;

import app.ui.AppState;

import com.callenia.online.models.Fish;
import com.callenia.online.obj.TimeFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class FishLookup {
    public static int biteWait;

    public static int pickDepthValue(int depth, Fish fish) {
        // Splits the depth range into quarters. With min_deep 0 and max_deep 8, the middle is 4,
        // the lower quarter ends at 2 and the upper at 6, so depth 1 gives getMin, 3 gives getLow,
        // 5 gives getMed and 7 gives getMax.
        float middleDepth = (fish.getMin_deep() + fish.getMax_deep()) / 2.0f;
        float upperQuarter;
        if (depth < middleDepth) {
            float lowerQuarter = (fish.getMin_deep() + middleDepth) / 2.0f;
            if (depth < lowerQuarter) {
                return fish.getMin();
            }
            return fish.getLow();
        }

        upperQuarter = (fish.getMax_deep() + middleDepth) / 2.0f;
        if (depth < upperQuarter) {
            return fish.getMed();
        }
        return fish.getMax();
    }

    public static Fish findFishById(int fishId) {
        // The loop scans the whole list without stopping, so with duplicate ids the last match is
        // returned; null when nothing matches.
        Fish fish = null;
        Iterator<Fish> iterator = ((ArrayList<Fish>) AppState.fishItems).iterator();
        while (iterator.hasNext()) {
            Fish tmp = iterator.next();
            if (tmp.getId() == fishId) {
                fish = tmp;
            }
        }
        return fish;
    }

    public static String getFishTitleById(int fishId) {
        Iterator<Fish> iterator = ((ArrayList<Fish>) AppState.fishItems).iterator();
        while (iterator.hasNext()) {
            Fish fish = iterator.next();
            if (fish.getId() == fishId) {
                return fish.getTitle();
            }
        }
        // Returns the first match's title, or an empty string when no id matches.
        return "";
    }

    public static int getActivityForTimeOfDay(Fish fish) {
        int period = TimeFormat.dayPeriod;
        int currentActivity;
        // Periods 0, 1 and 2 select the morning, day and evening values; any other period falls to
        // night.
        switch (period) {
            case 0:
                return fish.getMorn_act();
            case 1:
                return fish.getDay_act();
            case 2:
                currentActivity = fish.getEven_act();
                break;
            default:
                currentActivity = fish.getNig_act();
                break;
        }
        return currentActivity;
    }

    public static float randomInRange(float min, float max) {
        Random random = new Random();
        float range = (max - min) * random.nextFloat();
        // Rounds up to three decimals. With min 1, max 2 and a draw of 0.12341, the scaled value
        // 1123.41 ceils to 1124, giving 1.124.
        return (float) Math.ceil((range + min) * 1000.0f) / 1000.0f;
    }
}
