package com.caltezo.core.util;

/** {@link ArithUtil} with {@code divide} for {@code div}. */
public class AppCoinUtil extends ArithUtil {

    public static double divide(double a, double b, int scale) {
        return div(a, b, scale);
    }
}
