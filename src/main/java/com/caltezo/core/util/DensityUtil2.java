package com.caltezo.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Patterns;

import java.util.List;
import java.util.Locale;

/**
 * DensityUtil's conversions plus locale, input and process checks, and the depth-level search.
 */
public class DensityUtil2 extends DensityUtil {

    /** True when the locale of the context's configuration is in the given country (e.g. "CN"). */
    public static boolean isCountry(Context context, String country) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && country.equalsIgnoreCase(locale.getCountry());
    }

    public static boolean isRegion(Context context, String country) {
        return isCountry(context, country);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Typed amount text: digits and the decimal point only. */
    public static boolean isValidAmount(String text) {
        return text != null && text.matches("[0-9.]*");
    }

    /** Typed memo or tag text: letters and digits only. */
    public static boolean isValidInput(String text) {
        return text != null && text.matches("[A-Za-z0-9]*");
    }

    /** True when a process of this app is running in the foreground or background. */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.startsWith(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The index of the level at price in a depth side, which the app keeps sorted by price from
     * high to low (asks and bids alike: the best ask is the last, the best bid the first), or
     * -(insertion point) - 1 when no level has it.
     */
    public static <T> int binarySearch(List<? extends Comparable<? super T>> levels, T price) {
        int low = 0;
        int high = levels.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = levels.get(mid).compareTo(price);
            if (cmp > 0) {
                low = mid + 1;
            } else if (cmp < 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    public static <T> int binarySearchByPrice(List<? extends Comparable<? super T>> levels, T price) {
        return binarySearch(levels, price);
    }

    public static <T> int indexOfPrice(List<? extends Comparable<? super T>> levels, T price) {
        return binarySearch(levels, price);
    }
}
