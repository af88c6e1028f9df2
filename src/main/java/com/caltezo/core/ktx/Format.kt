/*
 * Formats numbers as percentages and millisecond values as date, time and duration strings.
 */
package com.caltezo.core.ktx

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 把小数转化为百分比显示
 */
fun Double.toPercent(): String {
    // Double.toString may give "1.0E-5", which BigDecimal still parses exactly.
    return toString().toPercent()
}

fun String.toPercent(): String {
    // stripTrailingZeros removes redundant zeros, so 0.5 becomes "50%" and 0.125 becomes "12.5%".
    return "${BigDecimal(this).multiply(BigDecimal(100)).stripTrailingZeros().toPlainString()}%"
}

/**
 * 格式化年月日
 */
fun Long.formatDate(): String = SimpleDateFormat("yyyy-MM-dd").format(Date(this))

/**
 * 格式化年月日时分秒
 */
fun Long.formatDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(this))

/**
 * 格式化时分秒
 */
fun Long.formatTime(): String = SimpleDateFormat("HH:mm:ss").format(Date(this))

/**
 * 格式化分秒
 */
fun Long.formatMinutes(): String = SimpleDateFormat("mm:ss").format(Date(this))

/**
 * 格式化月日
 */
fun Long.formatMonthDay(): String = SimpleDateFormat("MM-dd").format(Date(this))

/**
 * 格式化时间
 */
fun Long.formatDuration(): String {
    // Zero and negative durations both show as all zeros.
    if (this <= 0) return "00:00:00"
    // Hours are not wrapped at 24; for example, 3723000 ms gives 01:02:03, and 100 hours gives
    // "100".
    val h = this / (60 * 60 * 1000)
    val hour = if (h >= 10) h.toString() else "0$h"
    val m = this % (60 * 60 * 1000) / (60 * 1000)
    val minute = if (m >= 10) m.toString() else "0$m"
    val s = this % (60 * 1000) / 1000
    val second = if (s >= 10) s.toString() else "0$s"
    return "$hour:$minute:$second"
}
