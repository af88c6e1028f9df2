/*
 * Maps integer settings to the string codes for contract periods and kline intervals. getPeriod
 * uses a switch with this_week as the fallback. getKLineTime reads a fixed SparseArray keyed by
 * interval length in minutes.
 */
package com.caltezo.biz.bean.ws;

import android.util.SparseArray;

public class WsUtils {

    /**
     * The base unit is one minute, so HOUR is 60, DAY is 1440 and the week entry is keyed at
     * 10080.
     */
    private static final int MINUTE = 1;
    private static final int HOUR = MINUTE * 60;
    private static final int DAY = 24 * HOUR;
    private static final SparseArray<String> TYPES = new SparseArray<String>() {
        {
            // Key -1 shares the one-minute code with key 1.
            put(-1, "1min");
            put(MINUTE, "1min");
            put(MINUTE * 3, "3min");
            put(MINUTE * 5, "5min");
            put(MINUTE * 15, "15min");
            put(MINUTE * 30, "30min");
            put(HOUR, "1hour");
            put(HOUR * 2, "2hour");
            put(HOUR * 4, "4hour");
            put(HOUR * 6, "6hour");
            put(HOUR * 12, "12hour");
            put(DAY, "day");
            put(DAY * 7, "week");
        }
    };

    /**
     * Only codes 1, 2 and 4 are mapped. Any other value, including 3, yields this_week.
     */
    public static String getPeriod(int contractType) {
        String period = "this_week";
        switch (contractType) {
            case 1:
                period = "this_week";
                break;
            case 2:
                period = "next_week";
                break;
            case 4:
                period = "quarter";
                break;
        }
        return period;
    }

    /**
     * Returns null for any key missing from TYPES, for example 10.
     */
    public static String getKLineTime(int timeType) {
        return TYPES.get(timeType);
    }
}
