/*
 * Formats epoch milliseconds in three fixed patterns. Each call builds a new SimpleDateFormat with
 * the default locale and time zone, and stores it and the Date in shared fields before formatting.
 */
package com.caltezo.core.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {

    private var formatter: DateFormat? = null
    private var lastDate: Date? = null

    fun formatTime(l: Long): String {
        // HH uses the 24-hour clock, for example 13:05:09.
        formatter = SimpleDateFormat("HH:mm:ss")
        lastDate = Date(l)
        return formatter!!.format(lastDate)
    }

    fun formatDateMinute(l: Long): String {
        formatter = SimpleDateFormat("yyyy/MM/dd HH:mm")
        lastDate = Date(l)
        return formatter!!.format(lastDate)
    }

    fun formatDateTime(l: Long): String {
        formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        lastDate = Date(l)
        return formatter!!.format(lastDate)
    }

}
