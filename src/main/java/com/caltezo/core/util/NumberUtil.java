package com.caltezo.core.util;

/** {@link ArithUtil} under the names the depth aggregation uses. */
public class NumberUtil extends ArithUtil {

    /** value × step. */
    public static double floorToStep(double value, double step) {
        return mul(value, step);
    }

    /** price / step, cut to scale decimals. */
    public static double floorToStepWithMode(double price, double step, int scale) {
        return divideRoundDown(price, step, scale);
    }

    /** price / step, rounded away from zero at scale decimals. */
    public static double ceilToStep(double price, double step, int scale) {
        return divideRoundUp(price, step, scale);
    }

    public static double floorToDigits(double value, int scale) {
        return roundDown(value, scale);
    }

    public static double roundToDigits(double value, int scale) {
        return roundUp(value, scale);
    }
}
