/*
 * Formats a count of seconds as minutes and seconds, with either ASCII quote marks or Unicode
 * prime marks; the seconds are not zero-padded.
 */
package com.caltezo.otc.b2c.customer.order.util

object DurationFormatter {
    /**
     * 格式化秒数为 X'Y" 格式（直接量版本）
     * 例如：164 -> 2'44"，65 -> 1'5"，41 -> 41"，0 及以下 -> 0s
     */
    fun formatDuration(seconds: Int): String {
        if (seconds <= 0) return "0s"
        val min = seconds / 60
        val sec = seconds % 60
        return if (min > 0) {
            "$min'$sec\""
        } else {
            "$sec\""
        }
    }

    /**
     * 格式化秒数为 X′Y″ 格式（Unicode 版本）
     */
    fun formatDurationUnicode(seconds: Int): String {
        // Unlike formatDuration, zero and negative input give 0″ rather than 0s; 65 gives 1′5″.
        if (seconds <= 0) return "0\u2033"
        val min = seconds / 60
        val sec = seconds % 60
        return if (min > 0) {
            "$min\u2032$sec\u2033"
        } else {
            "$sec\u2033"
        }
    }
}
