package com.caltezo.core.ktx

import com.caltezo.core.app2.AppContextHolder
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Format String with plain strings
 * */
fun String.formatPlain(decimals: Int): String {
    val result: String
    if (decimals > 0) {
        // Unparseable or zero input gives "0" instead of throwing. Scaling itself uses BigDecimal,
        // so digits are kept exactly.
        result = if (this.toDoubleOrNull() == null || this.toDoubleOrNull() == 0.0) {
            "0"
        } else {
            // ROUND_DOWN truncates toward zero: "1.239" with 2 decimals gives "1.23", and "-1.239"
            // gives "-1.23".
            BigDecimal(this).setScale(decimals, BigDecimal.ROUND_DOWN).toPlainString()
        }

    } else {
        // When decimals is 0 or less, the string must be a whole number. "1.5" throws
        // NumberFormatException here.
        result = this.toLong().toString()
    }
    return result
}

/**
 * Format String, trimming the tailing 0s
 * */
fun String.formatDecimalTrimmed(decimals: Int): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        // For example, decimals 3 builds "0.###", so "1.2000" gives "1.2" and "1.23456" gives
        // "1.234".
        for (i in 1..decimals) format.append("#")
    }
    return TruncateDecimalFormat(format, format.toString()).format(BigDecimal(this))
}

/**
 * Formats a BigDecimal String, setting scales
 */
fun String.toScaledDouble(decimals: Int): Double {
    var result = 0.0
    if (decimals > 0) {
        result = if (this.toDoubleOrNull() == null || this.toDoubleOrNull() == 0.0) {
            0.0
        } else {
            BigDecimal(this).setScale(decimals, BigDecimal.ROUND_DOWN).toDouble()
        }
    } else {
        // Nothing is scaled when decimals is 0 or less, and non-numeric text throws.
        result = BigDecimal(this).toDouble()
    }

    return result
}

/**
 * Format Double with plain strings
 * */
fun Double.formatPlain(decimals: Int): String {
    val result: String
    if (decimals > 0) {
        // Zero always returns eight zeros whatever decimals is. BigDecimal(toString()) scales 0.1
        // as 0.1, not its binary expansion.
        result = when (this) {
            0.0 -> "0.00000000"
            else -> BigDecimal(this.toString()).setScale(decimals, BigDecimal.ROUND_DOWN).toPlainString()
        }
    } else {
        // toLong truncates toward zero: 2.9 gives "2".
        result = this.toLong().toString()
    }
    return result
}

/**
 * Format zero-stripped Double, not eliminating trailing 0s
 * */
fun Double.formatZeroPadded(decimals: Int): String {
    val result: String
    if (decimals > 0) {
        if (this == 0.0) {
            // Zero prints as unpadded "0", while 1.5 with 3 decimals gives "1.500".
            result = "0"
        } else {
            val format = StringBuilder("0.")
            for (i in 1..decimals) format.append("0")
            // Locale.US keeps '.' as the decimal separator whatever the device locale.
            val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
            formatter.roundingMode = RoundingMode.DOWN
            result = formatter.format(this)
        }
    } else {
        result = this.toLong().toString()
    }
    return result
}

/**
 * Format Double, not eliminating trailing 0s
 * */
fun Double.formatFixedZeros(decimals: Int): String {
    val format = StringBuilder("0")
    for (i in 1..decimals) {
        // The dot is added once, before the first zero. With decimals 0 the pattern stays "0".
        if (i == 1 && !format.contains(".")) format.append(".")
        format.append("0")
    }
    val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
    formatter.roundingMode = RoundingMode.DOWN
    return formatter.format(this)
}

/**
 * Round up a double, returns a double instead of a String
 */
fun Double.roundDouble(decimals: Int): Double = BigDecimal(this.toString()).setScale(decimals, BigDecimal.ROUND_UP).toDouble()

/**
 * Format String, not eliminating trailing 0s
 * */
fun String.formatFixedZeros(decimals: Int): String {
    val format = StringBuilder("0")
    for (i in 1..decimals) {
        if (i == 1 && !format.contains(".")) format.append(".")
        format.append("0")
    }
    val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
    formatter.roundingMode = RoundingMode.DOWN
    return formatter.format(BigDecimal(this))
}

/**
 * Format String, with grouping
 * */
fun Double.formatGrouped(decimals: Int): String {
    val format = StringBuilder("#,##0")
    for (i in 1..decimals) {
        if (i == 1 && !format.contains(".")) format.append(".")
        format.append("#")
    }
    val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
    formatter.roundingMode = RoundingMode.DOWN
    return formatter.format(this)
}

/**
 * Formats the value divided by 1000
 */
fun String.formatKilo(scale: Int): String {
    val format = StringBuilder("0")
    for (i in 1..scale) {
        if (i == 1 && !format.contains(".")) {
            format.append(".")
        }
        (format.append("#"))
    }
    val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
    formatter.roundingMode = RoundingMode.DOWN
    // Dividing by 1000 always terminates, so it cannot throw. For example, "12345" with scale 2
    // gives "12.34".
    return formatter.format(BigDecimal(this).divide(BigDecimal("1000")))
}

/**
 * Formats a Double into compact number representation, without decimals.
 */
fun Double.formatCompact(): String = formatCompactDecimals(0)

/**
 * Formats a Double into compact number representation, using a "k" suffix from 10000 up
 */
fun Double.formatCompactDecimals(decimals : Int): String = if (this < 10000) formatRoundDown(decimals, this) else formatRoundDown(decimals, this / 1000) + "k";

/**
 * This pads with '0': 1234.5 with 2 decimals gives "1,234.50".
 */
fun Double.formatGroupedWithMode(decimals: Int, roundingMode: RoundingMode = RoundingMode.DOWN): String {
    val format = StringBuilder("#,##0")
    for (i in 1..decimals) {
        if (i == 1 && !format.contains(".")) format.append(".")
        format.append("0")
    }
    val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
    formatter.roundingMode = roundingMode
    return formatter.format(this)
}

/**
 * Format String, with grouping
 * */
fun String.formatGrouped(decimals: Int): String {
    val format = StringBuilder("#,##0")
    for (i in 1..decimals) {
        if (i == 1 && !format.contains(".")) format.append(".")
        format.append("0")
    }
    val formatter = DecimalFormat(format.toString(), DecimalFormatSymbols(Locale.US))
    formatter.roundingMode = RoundingMode.DOWN
    return formatter.format(BigDecimal(this))
}

/**
 * Formats a monetary nominal value, to the thousandth, with rounding down
 */
fun Double.formatMoney(): String =
        DecimalFormat("#,##0.00#", DecimalFormatSymbols(Locale.US)).apply {
            // Two decimals always, a third only if nonzero: 1234.5678 gives "1,234.567" and 2.0
            // gives "2.00".
            roundingMode = RoundingMode.DOWN
        }.format(this)


/**
 * Parses a grouped string into a double
 * */
fun String.parseNumber(): Double = this.replace(",", "").toDouble()

/**
 * Formats a grouped number string with the given format
 * */
fun String.formatWith(format: DecimalFormat): String {
    // Commas are stripped and the text is parsed as a Double, so digits beyond double precision
    // are lost.
    return format.format(this.parseNumber())
}

/**
 * @param decimals Decimal points
 * @param value Value to format
 * @return Rounded value, truncate(round down), not display trailing 0s
 */
fun formatTruncated(decimals: Int, value: Double): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        for (i in 1..decimals) format.append("#")
    }
    // 1.239 with 2 decimals gives "1.23", and -1.239 gives "-1.23".
    return RoundDownDecimalFormat(format, format.toString()).format(value)
}

/**
 * @param decimals Decimal points
 * @param value Value to format
 * @return Rounded value, round half up, not display trailing 0s
 */
fun formatRounded(decimals: Int, value: Double): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        for (i in 1..decimals) format.append("#")
    }
    // 2.5 with no decimals gives "3", and 1.236 with 2 gives "1.24".
    return HalfUpDecimalFormat(format, format.toString()).format(value)
}

fun formatCeiling(decimals: Int, value: Double): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        for (i in 1..decimals) format.append("#")
    }
    // CEILING moves toward positive infinity: 1.231 gives "1.24" and -1.239 gives "-1.23".
    return CeilingDecimalFormat(format, format.toString()).format(value)
}

/**
 * @param decimals Decimal points
 * @param value Value to format
 * @return Rounded value, round up, not display trailing 0s
 */
fun formatUp(decimals: Int, value: Double): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        for (i in 1..decimals) format.append("#")
    }
    // UP moves away from zero: -1.231 with 2 decimals gives "-1.24".
    return RoundUpDecimalFormat(format, format.toString()).format(value)
}


fun formatFloor(decimals: Int, value: Double): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        for (i in 1..decimals) format.append("#")
    }
    // FLOOR moves toward negative infinity: -1.231 gives "-1.24" and 1.239 gives "1.23".
    return FloorDecimalFormat(format, format.toString()).format(value)
}

fun Double.formatUpSimple(decimals: Int): String {
    val format = StringBuilder("0")
    if (decimals > 0) {
        format.append(".")
        for (i in 1..decimals) format.append("#")
    }
    // This uses the same UP mode as formatUp: 1.231 with 2 decimals gives "1.24".
    return CeilUpDecimalFormat(format, format.toString()).format(this)
}

fun formatTimestamp(timestamp :Long, format: String): String {
    // The pattern uses the device's default locale and time zone. An invalid pattern throws
    // IllegalArgumentException.
    val formatter = SimpleDateFormat(format)
    return formatter.format(timestamp)
}

fun Int.getStringById(): String {
    // The receiver must be a string resource id. An unknown id throws Resources.NotFoundException.
    return AppContextHolder.get().getString(this)
}
