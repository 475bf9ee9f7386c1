/*
 * Converts tick counts into zero-padded "HH:MM" text; formatTick also leaves the tick's day period
 * in the shared static dayPeriod, to be read after the call.
 */
package com.callenia.online.obj;

public final class TimeFormat {

    /**
     * 0 for hours 6 to 11, 1 for 12 to 17, 2 for 18 to 21, 3 otherwise.
     */
    public static int dayPeriod;

    // A day is 2880 ticks, an hour 120 ticks, a minute 2 ticks.
    public static String formatTick(long ticks) {
        // For example, 3000 ticks wrap to 120 within the day, giving hour 1.
        int hour = (int) (ticks % 2880L / 120L);

        if (hour >= 6 && hour < 12) {
            TimeFormat.dayPeriod = 0;
        } else if (hour >= 12 && hour < 18) {
            TimeFormat.dayPeriod = 1;
        } else if (hour >= 18 && hour < 22) {
            TimeFormat.dayPeriod = 2;
        } else {
            TimeFormat.dayPeriod = 3;
        }
        int minute = (int) (ticks % 120L) / 2;
        String zero2 = "";
        String zero1 = "";

        if (hour < 10) {
            zero1 = "0";
        }
        if (minute < 10) {
            zero2 = "0";
        }
        return zero1 + Integer.toString(hour) + ":" +
                zero2 + Integer.toString(minute);
    }

    public static String formatSlot(int slot) {
        // Not reduced modulo a day: slot 250 gives hour 2 and minute 5, so "02:05".
        int hour = slot / 120;
        int minute = (slot % 120) / 2;
        String zero2 = "";
        String zero1 = "";

        if (hour < 10) {
            zero1 = "0";
        }
        if (minute < 10) {
            zero2 = "0";
        }
        return zero1 + Integer.toString(hour) + ":" +
                zero2 + Integer.toString(minute);
    }
}
