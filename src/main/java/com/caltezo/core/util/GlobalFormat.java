package com.caltezo.core.util;

/** {@link Formats} with the two calls named differently by its callers. */
public class GlobalFormat extends Formats {

    public static String formatNumber(double value, int digits) {
        return formatFixedDigits(value, digits);
    }

    public static String formatCoin(double amount) {
        return formatEightDecimals(amount);
    }
}
