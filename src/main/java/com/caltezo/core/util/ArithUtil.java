/*
 * Adds, multiplies, divides and rounds doubles through BigDecimal values built from each operand's
 * decimal text, then converts the result back to double.
 */
package com.caltezo.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (through their decimal text, so 0.1 + 0.2 is 0.3).
 */
public class ArithUtil {

    private static BigDecimal dec(double value) {
        // Double.toString gives the shortest decimal text, so 0.1 becomes exactly 0.1 and not its
        // binary expansion.
        return new BigDecimal(Double.toString(value));
    }

    public static double add(double a, double b) {
        return dec(a).add(dec(b)).doubleValue();
    }

    public static double mul(double a, double b) {
        return dec(a).multiply(dec(b)).doubleValue();
    }

    /** a / b rounded half up to scale decimals. */
    public static double div(double a, double b, int scale) {
        // A zero divisor makes BigDecimal.divide throw ArithmeticException. div(1, 3, 2) gives
        // 0.33, and div(2, 3, 2) gives 0.67.
        return dec(a).divide(dec(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double divideRoundUp(double a, double b, int scale) {
        return dec(a).divide(dec(b), scale, RoundingMode.UP).doubleValue();
    }

    public static double divideRoundDown(double a, double b, int scale) {
        return dec(a).divide(dec(b), scale, RoundingMode.DOWN).doubleValue();
    }

    public static double roundUp(double value, int scale) {
        return dec(value).setScale(scale, RoundingMode.UP).doubleValue();
    }

    public static double roundDown(double value, int scale) {
        return dec(value).setScale(scale, RoundingMode.DOWN).doubleValue();
    }
}
