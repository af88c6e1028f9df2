/*
 * Formats numbers and numeric strings for display, and also holds a few string-splitting helpers
 * and a launcher for an app-store page. The roundDown, roundFloor, roundHalfUp and roundUp
 * functions all pass through formatWithMode, and formatSignedPercent, formatShortNumber and
 * truncateDecimals build on formatRoundDown. Every DecimalFormat here uses Locale.US symbols, so
 * results always use "." as the decimal point and "," for grouping.
 */
@file:JvmName("NumberFormatKt2")

package com.caltezo.core.ktx

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern

/**
 * Example: "ab_cd" becomes "AB/CD", uppercased with the device's default locale.
 */
fun toUpperSlash(str: String) = str.replace("_", "/").uppercase(Locale.getDefault())

/**
 * With a positive scale, non-numeric or zero input gives 0.0; otherwise digits past the scale are
 * cut toward zero: scale 2, "1.239" gives 1.23 and "-1.239" gives -1.23. A scale of zero or below
 * converts without rounding.
 */
fun scaledDouble(scale: Int, value: String): Double {
    var scaled = 0.0
    if (scale > 0) {
        if (value.toDoubleOrNull() != null && !(value.toDoubleOrNull() == 0.0)) {
            scaled = value.toBigDecimal().setScale(scale, BigDecimal.ROUND_DOWN).toDouble()
        }
    } else {
        scaled = value.toBigDecimal().toDouble()
    }
    return scaled
}

/**
 * Keeps the padded digits as text: scale 3, "1.2" gives "1.200". Zero or non-numeric input gives
 * "0", and a scale of zero or below returns the input unchanged.
 */
fun scaledString(scale: Int, value: String): String {
    var scaled = value
    if (scale > 0) {
        if (value.toDoubleOrNull() != null && !(value.toDoubleOrNull() == 0.0)) {
            scaled = value.toBigDecimal().setScale(scale, BigDecimal.ROUND_DOWN).toPlainString()
        } else {
            scaled = "0"
        }
    }
    return scaled
}

fun formatRoundDown(scale: Int, value: Double) = formatWithMode(scale, value, RoundingMode.DOWN)

fun formatRoundFloor(scale: Int, value: Double) = formatWithMode(scale, value, RoundingMode.FLOOR)
fun formatRoundHalfUp(scale: Int, value: Double) = formatWithMode(scale, value, RoundingMode.HALF_UP)

fun formatRoundUp(scale: Int, value: Double) = formatWithMode(scale, value, RoundingMode.UP)

/**
 * The pattern has exactly scale zeros, so the output always shows that many digits: scale 2 gives
 * "1.50" for 1.5, and for 1.239 DOWN gives "1.23" while UP gives "1.24". Zero short-circuits to
 * "0", not "0.00".
 */
private fun formatWithMode(scale: Int, value: Double, mode: RoundingMode): String {
    var formatValue: String
    if (scale > 0) {
        if (value != 0.0) {
            val builder = StringBuilder("0.")
            for (i in 1..scale) {
                builder.append("0")
            }
            val df = DecimalFormat(builder.toString(), DecimalFormatSymbols(Locale.US))
            df.roundingMode = mode
            formatValue = df.format(value.toDouble())
        } else {
            formatValue = "0"
        }
    } else {
        // The whole number is rounded with the given mode: UP gives "3" for 2.1, DOWN gives "2".
        formatValue = BigDecimal.valueOf(value).setScale(0, mode).toPlainString()
    }

    return formatValue
}

/** (x.xx%) : (+x.xx%) **/
fun formatSignedPercent(scale: Int, value: Double): String {
    // A truncated "0.00" parses to 0 and gets no sign. With scale 2, 1.239 gives "+1.23%" and -0.5
    // gives "-0.50%".
    val truncated = formatRoundDown(scale, value)
    return if (truncated.toDouble() > 0) {
        "+${truncated}%"
    } else {
        "$truncated%"
    }
}

/**
 * The raw double is printed without rounding: 0.25 gives "25.0%".
 */
fun Double.toPercentString() = "${100 * this}%"

fun toUpperSlashPath(value: String) = value.replace("_", "/").uppercase(Locale.getDefault())

/**
 * The underscore is checked before the slash, and the split is at its first occurrence: "ab_cd/ef"
 * gives "CD/EF". With no separator the result is "".
 */
fun suffixAfterSeparatorUpper(value: String): String {
    return if (value.contains("_")) {
        value.substring(value.indexOf("_") + 1).uppercase(Locale.getDefault())
    } else if (value.contains("/")) {
        value.substring(value.indexOf("/") + 1).uppercase(Locale.getDefault())
    } else {
        ""
    }
}

/**
 * Example: "ab_cd" gives "AB". With no separator the result is "".
 */
fun prefixBeforeSeparatorUpper(value: String): String {
    return if (value.contains("_")) {
        value.substring(0, value.indexOf("_")).uppercase(Locale.getDefault())
    } else if (value.contains("/")) {
        value.substring(0, value.indexOf("/")).uppercase(Locale.getDefault())
    } else {
        ""
    }
}

fun Int.formatThousands(): String {
    // 1234567 gives "1,234,567" whatever the device locale.
    val df = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))
    df.roundingMode = RoundingMode.DOWN
    return df.format(this)
}

/**
 * Whole values drop the ".0": 3.0 gives "3", while 3.5 stays "3.5".
 */
fun Double.toPlainNumberString() = if (this % 1 == 0.0) toLong().toString() else this.toString()

fun formatTrimZeros(scale: Int, value: Double): String {
    var formatValue: String
    if (scale > 0) {
        if (value != 0.0) {
            val builder = StringBuilder("0.")
            for (i in 1..scale) {
                builder.append("0")
            }
            val df = DecimalFormat(builder.toString(), DecimalFormatSymbols(Locale.US))
            df.roundingMode = RoundingMode.DOWN
            formatValue = df.format(value.toDouble())
        } else {
            formatValue = "0"
        }
    } else {
        // A scale of zero or below truncates toward zero through toLong.
        formatValue = value.toLong().toString()
    }
    // The indexOf check leaves integer results such as "100" alone. Scale 3 turns 1.2 into
    // "1.200", then "1.2". Scale 2 turns 2.0 into "2.00", then "2.", then "2".
    if (formatValue.indexOf(".") > 0) {
        //正则表达
        formatValue = Pattern.compile("0+?$").matcher(formatValue).replaceAll("") // 去掉后面无用的零
        formatValue = Pattern.compile("[.]$").matcher(formatValue).replaceAll("") // 如小数点后面全是零则去掉小数点
    }
    return formatValue
}

fun Double.formatShortNumber(): String {
    // Examples: 5.12345 gives "5.123", 123.45 gives "123.4", and 2560 gives "2.5k".
    return if (this < 10) {
        formatRoundDown(3, this)
    } else if (this < 1000) {
        formatRoundDown(1, this)
    } else {
        "${formatRoundDown(1, this / 1000)}k"
    }
}

/** 增加最小单位数 **/
fun addSmallestUnit(str: String, scale: Int): String {
    var formatValue: String
    // Builds one unit in the last place, which also serves as the output pattern: scale 3 gives
    // "0.001", and a scale of 1 or less gives "0.1". So "1.5" becomes "1.501", and empty input
    // yields the unit itself.
    val builder = StringBuilder("0.")
    for (i in 1 until scale) {
        builder.append("0")
    }
    builder.append("1")
    if (str.isNotEmpty()) {
        formatValue = DecimalFormat(builder.toString(), DecimalFormatSymbols(Locale.US))
                .format(str.toBigDecimal().add(builder.toString().toBigDecimal()).toDouble())
    } else {
        formatValue = DecimalFormat(builder.toString(), DecimalFormatSymbols(Locale.US))
                .format(builder.toString().toBigDecimal().toDouble())
    }
    return formatValue
}

/** 减少最小单位数 **/
fun subtractSmallestUnit(str: String, scale: Int): String {
    // Empty input returns "" rather than a negative unit. With scale 2, "1.5" gives "1.49".
    var formatValue = ""
    val builder = StringBuilder("0.")
    for (i in 1 until scale) {
        builder.append("0")
    }
    builder.append("1")
    if (str.isNotEmpty()) {
        formatValue = DecimalFormat(builder.toString(), DecimalFormatSymbols(Locale.US))
                .format(str.toBigDecimal().subtract(builder.toString().toBigDecimal()).toDouble())
    }
    return formatValue
}

/** 最大精度截段处理 **/
fun truncateDecimals(str: String, decimals: Int): String {
    var formatValue = str
    if (str.isNotEmpty()) {
        val list = formatValue.split('.')
        // Only values with more fraction digits than decimals are rounded down: "1.23456" with 2
        // gives "1.23". "1.2" stays unpadded, and text without a dot is returned unchanged.
        if (list.isNotEmpty() && list.size > 1 && list[1].length > decimals) {
            formatValue = formatRoundDown(decimals, formatValue.toDouble())
        }
    }
    return formatValue
}

/** 值为0时显示"--" **/
fun formatOrDash(scale: Int, value: Double) = if (value == 0.0) "--" else formatCeiling(scale, value)

/**
 * Example: 3 gives "0.000"; zero or a negative scale gives "0".
 */
fun decimalPattern(scale: Int): String {
    return if (scale > 0) {
        val builder = StringBuilder("0.")
        for (i in 1..scale) {
            builder.append("0")
        }
        builder.toString()
    } else {
        "0"
    }
}

fun Double.formatPercentFourDecimals(): String {
    // The "#" digits drop trailing zeros: 0.123456 gives "12.3456%" and 0.5 gives "50%".
    val df = DecimalFormat("0.####", DecimalFormatSymbols(Locale.US))
    df.roundingMode = RoundingMode.HALF_UP
    return df.format(100 * this) + "%"
}

/**
 * Returns true once the intent is dispatched and false if startActivity throws, for example when
 * nothing handles the market scheme or marketPkg is not installed.
 */
fun startMarketApp(context: Context, appPkg: String, marketPkg: String = ""): Boolean {
    // appPkg 是应用市场上对应 app 的包名
    //marketPkg 是应用商店项目的包名 如果设置，就定向到某一应用商店
    val uri = Uri.parse("market://details?id=$appPkg")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // Needed when context is not an Activity, such as the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // An empty marketPkg leaves the choice of handler to the system.
    if (marketPkg.isNotEmpty()) {
        intent.setPackage(marketPkg)
    }
    return try {
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/** An amount limit for display: 1000 and more in thousands with "K" (2000 -> "2K", 2500 -> "2.5K"), less as a plain number. */
fun Double.limitFmtWithK(): String =
    if (this >= 1000) BigDecimal(this.toString()).divide(BigDecimal(1000)).stripTrailingZeros().toPlainString() + "K"
    else BigDecimal(this.toString()).stripTrailingZeros().toPlainString()
