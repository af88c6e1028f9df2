/*
 * Holds shared, preconfigured date and number formatters, plus small helpers that turn numbers and
 * timestamps into display strings. Most DecimalFormat constants differ only in pattern and
 * RoundingMode, so picking one decides both how many digits show and which way values are cut;
 * most helpers just delegate to one of them. These static instances are shared by every caller,
 * and SimpleDateFormat and DecimalFormat are not synchronized, so use from several threads needs
 * outside coordination. formatPercent, formatNumberNoGrouping, formatFixedDigits and
 * formatCompactNumber instead build a new Locale.US NumberFormat on each call.
 */
package com.caltezo.core.util;

import com.caltezo.core.R;
import com.caltezo.core.app.CoreApplication;
import com.caltezo.core.ktx.USDecimalFormat;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formats {
    /**
     * Uses the device's default locale and time zone, since neither is passed.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat emptyDateFormat = new SimpleDateFormat("");
    public static final DateFormat emptyDateFormatAlt = new SimpleDateFormat("");
    /**
     * FLOOR rounds toward negative infinity, so positive values are truncated while negative
     * values move away from zero.
     */
    public static final DecimalFormat flexDecimalFloor = new USDecimalFormat("#.##") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat twoDecimalFloor = new USDecimalFormat("0.00") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat twoDecimalHalfUp = new USDecimalFormat("0.00") {
        {
            this.setRoundingMode(RoundingMode.HALF_UP);
        }
    };
    /**
     * Always shows at least one decimal and at most two: 3 becomes 3.0 and 3.14159 becomes 3.14.
     */
    public static final DecimalFormat oneToTwoDecimalFloor = new USDecimalFormat("0.0#") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat fourDecimalFloor = new USDecimalFormat("#.####") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat fourDecimalFloorAlt = new USDecimalFormat("#.####") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat eightDecimalFloor = new USDecimalFormat("#.########") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat blankPatternFloor = new USDecimalFormat("") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat blankPatternFloorAlt = new USDecimalFormat("") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    /**
     * DOWN rounds toward zero, unlike FLOOR: -1.23456 gives -1.2345 here but -1.2346 with
     * fourZeroDecimalFloor.
     */
    public static final DecimalFormat fourDecimalDown = new USDecimalFormat("0.0000") {
        {
            this.setRoundingMode(RoundingMode.DOWN);
        }
    };
    public static final DecimalFormat sixDecimalFloor = new USDecimalFormat("#.######") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat fourDecimalFloorB = new USDecimalFormat("#.####") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat twoDecimalFloorB = new USDecimalFormat("0.00") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat twoDecimalDown = new USDecimalFormat("0.00") {
        {
            this.setRoundingMode(RoundingMode.DOWN);
        }
    };
    /**
     * CEILING rounds toward positive infinity: 1.231 gives 1.24, and -1.239 gives -1.23.
     */
    public static final DecimalFormat twoDecimalCeiling = new USDecimalFormat("0.00") {
        {
            this.setRoundingMode(RoundingMode.CEILING);
        }
    };
    public static final DecimalFormat threeDecimalCeiling = new USDecimalFormat("0.000") {
        {
            this.setRoundingMode(RoundingMode.CEILING);
        }
    };
    /**
     * Two required decimals and an optional third: 2.5 becomes 2.50 and 2.34567 becomes 2.345.
     */
    public static final DecimalFormat twoToThreeDecimalFloor = new USDecimalFormat("0.00#") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat threeToFourDecimalFloor = new USDecimalFormat("0.000#") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat threeDecimalFloor = new USDecimalFormat("0.000") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat fourZeroDecimalFloor = new USDecimalFormat("0.0000") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat oneDecimalFloor = new USDecimalFormat("0.0") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat integerFloor = new USDecimalFormat("0") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat threeDecimalFlex = new USDecimalFormat("#.###") {
        {
            this.setRoundingMode(RoundingMode.FLOOR);
        }
    };
    public static final DecimalFormat blankCeiling = new USDecimalFormat("") {
        {
            this.setRoundingMode(RoundingMode.CEILING);
        }
    };
    /**
     * Up to two decimals, rounded upward, with trailing zeros dropped: 1.201 becomes 1.21 and 2.0
     * becomes 2.
     */
    public static final DecimalFormat twoFlexCeiling = new USDecimalFormat("0.##") {
        {
            this.setRoundingMode(RoundingMode.CEILING);
        }
    };
    public static final DecimalFormat oneFlexCeiling = new USDecimalFormat("0.#") {
        {
            this.setRoundingMode(RoundingMode.CEILING);
        }
    };
    /**
     * Groups thousands and always shows two decimals: 1234567.891 becomes 1,234,567.89.
     */
    public static final DecimalFormat groupedTwoDecimal = new USDecimalFormat("###,###.00");
    public static final DecimalFormat twoDecimal = new USDecimalFormat("0.00");
    public static final DecimalFormat twoFlex = new USDecimalFormat("0.##");
    /**
     * Cuts the fraction toward zero and groups thousands: 12345.9 becomes 12,345.
     */
    public static final DecimalFormat groupedInteger = new USDecimalFormat("#,###") {
        {
            this.setRoundingMode(RoundingMode.DOWN);
        }
    };
    public static final DecimalFormat threeDecimal = new USDecimalFormat("0.000");
    public static final DecimalFormat groupedThreeDecimal = new USDecimalFormat("###,##0.000");
    public static final DecimalFormat fourDecimal = new USDecimalFormat("0.0000");

    /**
     * Plain powers of ten as doubles, 100.0 and 1000.0; KILO holds the same value as THOUSAND.
     */
    public static final double HUNDRED = Math.pow(10, 2);
    public static final double THOUSAND = Math.pow(10, 3);
    public static final double KILO = Math.pow(10, 3);

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatDateTime(long time) {
        return dateTimeFormat.format(new Date(time));
    }

    public static String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    public static String formatDecimal(double num) {
        return oneToTwoDecimalFloor.format(num);
    }

    public static String formatFourDecimals(double num) {
        return fourDecimalFloor.format(num);
    }

    public static String formatTwoDecimalsRoundDown(double num) {
        return twoDecimalDown.format(num);
    }

    public static String formatGrouped(double num) {
        return groupedTwoDecimal.format(num);
    }

    public static String formatTwoDecimalsOrDash(double num) {
        String result;
        // Zero, including -0.0, shows as a dash instead of 0.00; every other value goes through
        // twoDecimal, whose rounding mode is not set here.
        if (num == 0) {
            result = "--";
        } else {
            result = twoDecimal.format(num);
        }
        return result;
    }

    public static String formatIntegerGrouped(double num) {
        return groupedInteger.format(num);
    }

    public static String formatEightDecimals(double num) {
        return eightDecimalFloor.format(num);
    }

    public static String formatBlankPattern(double num) {
        return blankPatternFloorAlt.format(num);
    }

    public static String formatFourDecimalsRoundDown(double num) {
        return fourDecimalDown.format(num);
    }

    public static String formatFourZeroDecimals(double num) {
        return fourDecimal.format(num);
    }

    public static String formatPercent(double num) {
        // The value is scaled by 100 and shown with at most two fraction digits and no grouping,
        // so 0.1234 becomes 12.34% and 123.4 becomes 12340%.
        NumberFormat format = NumberFormat.getPercentInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        return format.format(num);
    }

    public static String formatNumberNoGrouping(double num) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        return format.format(num);
    }

    public static String formatFixedDigits(double price, int digits) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        // Setting both the minimum and maximum fixes the number of decimals: (1.5, 3) gives 1.500,
        // and because grouping is off, (12345, 2) gives 12345.00.
        format.setMaximumFractionDigits(digits);
        format.setMinimumFractionDigits(digits);
        format.setGroupingUsed(false);
        return format.format(price);
    }

    public static String formatCompactWithUnit(double price, String cnyPrice) {
        return formatCompactNumber(price);
    }

    /**
     * Precision depends on size, and digits are always truncated with FLOOR. Below 10, three
     * decimals are kept (5.6789 gives 5.678), and every negative value also lands here. From 10 to
     * under 1000, one decimal is kept (123.45 gives 123.4). From 1000 up, the value is divided by
     * 1000 and one decimal is kept (12345 gives 12.3).
     */
    public static String formatCompactNumber(double price) {
        int decimalDigits = 1;
        double unit = 1;
        if (price < 10) {
            decimalDigits = 3;
            unit = 1;
        } else if (price >= 1000) {
            unit = 1000;
        }

        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMaximumFractionDigits(decimalDigits);
        format.setMinimumFractionDigits(decimalDigits);
        return price >= 1000 ?
                format.format(price / unit) + "" :
                format.format(price / unit);
    }

    public static String formatFloat(float price) {
        return String.format("", price) + "";
    }

    public static String formatCurrencyByType(int type, double price) {
        String result = "";
        // A zero price shows as a dash whatever the type.
        if (price == 0) {
            result = "--";
        } else {
            StringBuilder builder = new StringBuilder();
            // Only types 0 and 1 are handled, prefixing the symbol_usd or symbol_cny string
            // resource; any other type leaves the builder empty, so a nonzero price returns an
            // empty string.
            switch (type) {
                case 0: {
                    // Values under 0.01, including every negative price, show as a less-than sign,
                    // the symbol and 0.01; for example, 0.004 with type 0 gives that form, while
                    // 12.5 gives the symbol followed by 12.50.
                    if (price < 0.01) {
                        builder.append("< ").append(CoreApplication.Companion.getContext().getApplicationContext().getResources().getString(R.string.symbol_usd))
                                .append("0.01");
                    } else {
                        builder.append(CoreApplication.Companion.getContext().getApplicationContext().getResources().getString(R.string.symbol_usd)).append(Formats.twoDecimal.format(price));
                    }
                    break;
                }
                case 1: {
                    if (price < 0.01) {
                        builder.append("< ").append(CoreApplication.Companion.getContext().getApplicationContext().getResources().getString(R.string.symbol_cny))
                                .append("0.01");
                    } else {
                        builder.append(CoreApplication.Companion.getContext().getApplicationContext().getResources().getString(R.string.symbol_cny)).append(Formats.twoDecimal.format(price));
                    }
                    break;
                }
            }
            result = builder.toString();
        }
        return result;
    }
}
