/*
 * Splits a count of seconds into zero-padded hours, minutes and seconds; formatMs drops the hours,
 * so 3725 prints as 02:05 while formatHms gives 01:02:05.
 */
package com.caltezo.kyc.common

object DurationFormatter {

/**
 * 拆分秒数
 */
fun splitTime(duration: Int): Array<String> {
    val hour = duration / 3600
    val minute = duration % 3600 / 60
    val second = duration % 60

    // Pads only single digits, so 125 hours stays 125.
    fun makeTwo(it: Int) = if (it > 9) "" + it else "0$it"

    return arrayOf(makeTwo(hour), makeTwo(minute), makeTwo(second))
}

/**
 * 格式化成时分秒
 */
fun formatHms(duration: Int): String {
    return splitTime(duration).run { "${get(0)}:${get(1)}:${get(2)}" }
}

/**
 * 格式化成分秒
 */
fun formatMs(duration: Int): String {
    return splitTime(duration).run { "${get(1)}:${get(2)}" }
}
}
