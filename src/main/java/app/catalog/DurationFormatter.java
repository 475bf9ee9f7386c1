/*
 * Turns counts into Russian text with the matching plural ending. It uses two sorted tables: one
 * for the many form and one for endings 2 to 4.
 */
package app.catalog;

import java.util.Arrays;

public final class DurationFormatter {

    public static String formatMinutes(int duration) {
        int inHours = 0;
        // Durations of 3600 or more are counted in hours and anything smaller in minutes. For
        // example, 7200 gives "2 часа", 150 gives "2 минуты" and 59 gives the under-one text.
        if ((duration / 3600) > 0) {
            inHours = 1;
        }
        int unit = 60;
        if (inHours != 0) {
            unit = 3600;
        }
        int count = duration / unit;
        // Russian plural forms: numbers taking the genitive plural, and 2-4 taking the genitive singular
        int[] pluralNumbers = new int[]{0, 5, 6, 7, 8, 9, 11, 12, 13, 14};
        int[] fewNumbers = new int[]{2, 3, 4};
        if (count == 0) {
            return "< 1 минуты";
        }
        // binarySearch needs both arrays sorted. Numbers ending in 0 or 5 to 9, and 11 to 14, take
        // the many form; endings 2 to 4 take the few form; the rest take the singular. So 21 gives
        // минута, 12 gives минут and 50 gives минут.
        if (Arrays.binarySearch(pluralNumbers, count) < 0) {
            int value = count % 10;
            if (Arrays.binarySearch(pluralNumbers, value) < 0 && Arrays.binarySearch(pluralNumbers, count % 100) < 0) {
                if (Arrays.binarySearch(fewNumbers, value) >= 0) {
                    return count + (inHours != 0 ? " часа" : " минуты");
                }
                return count + (inHours != 0 ? " час" : " минута");
            }
        }
        return count + (inHours != 0 ? " часов" : " минут");
    }

    public static String formatHours(int minutes) {
        // The argument is divided by 120, so 360 gives "3 иг.часа" and anything under 120 gives
        // the under-one text.
        int hours = minutes / 120;
        int[] pluralNumbers = new int[]{0, 5, 6, 7, 8, 9, 11, 12, 13, 14};
        int[] fewNumbers = new int[]{2, 3, 4};
        if (hours == 0) {
            return "< 1 иг.часа";
        }
        if (Arrays.binarySearch(pluralNumbers, hours) < 0) {
            int value = hours % 10;
            if (Arrays.binarySearch(pluralNumbers, value) < 0 && Arrays.binarySearch(pluralNumbers, hours % 100) < 0) {
                if (Arrays.binarySearch(fewNumbers, value) >= 0) {
                    return hours + " иг.часа";
                }
                return hours + " иг.час";
            }
        }
        return hours + " иг.часов";
    }
}
