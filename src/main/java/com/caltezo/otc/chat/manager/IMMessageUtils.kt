/*
 * Builds chat-list display text: a preview string for a message, and a relative timestamp chosen
 * by how old the message is. formatTime tries its cases in a fixed order: today, split into just
 * now, within the hour and a 24-hour clock time; then yesterday; then the earlier part of the last
 * week as a weekday; and otherwise a numeric date. Every range check reuses one shared Calendar
 * and resets it to the current time first, so no check depends on state left by a previous one.
 */
package com.caltezo.otc.chat.manager

import android.text.format.DateUtils
import android.util.Log
import com.hyphenate.chat.EMMessage
import com.caltezo.core.app2.OKCtx
import com.caltezo.im.R
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.chat.bean.OKMessage
import java.util.Calendar

object IMMessageUtils {

    private var TAG = IMMessageUtils::class.java.simpleName;
    private val calendar = Calendar.getInstance()

    /**
     * Order messages use the card status text from orderInfo, which must be non-null when
     * isOrderMessage is true. Types other than text and image give an empty string.
     */
    fun getMessageText(message: OKMessage): String {
        return when (message.type) {
            EMMessage.Type.TXT -> {
                if (message.isOrderMessage()){
                    val info = message.orderInfo
                    OrderTextHelper.getCardStatusText(info!!)
                } else {
                    message.getText()
                }
            }

            EMMessage.Type.IMAGE ->
                AppContextHolder.get().getString(R.string.im_message_picture)

            else -> {
                Log.e(TAG, "error, unknow type")
                ""
            }
        }
    }

    /**
     * 格式化时间。
     * 今天：刚刚 / 几分钟前 / 12:00<br></br>
     * 昨天<br></br>
     * 6天内：周二<br></br>
     * 更早：数字日期
     */
    fun formatTime(dateTime: Long): String {
        val datetime: String
        // The order of checks matters. isWithinWeek also covers today's and yesterday's range, so
        // it must come after both isSameDayAgo tests.
        if (isSameDayAgo(dateTime, 0)) {
            if (isJustNow(dateTime)) {
                datetime = OKCtx.get().getString(R.string.im_just_now)
            } else if (isWithinOneHour(dateTime)) {
                datetime = DateUtils.getRelativeTimeSpanString(dateTime).toString() //几分钟前
            } else {
                datetime = DateUtils.formatDateTime(OKCtx.get(), dateTime, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR)
            }
        } else if (isSameDayAgo(dateTime, 1)) {
            // Shadows the shared field to get the current time as the base. With DAY_IN_MILLIS
            // granularity, a time from the previous day renders as a day-level label.
            val calendar = Calendar.getInstance()
            datetime = DateUtils.getRelativeTimeSpanString(dateTime, calendar.timeInMillis, DateUtils.DAY_IN_MILLIS).toString()
        } else if (isWithinWeek(dateTime)) {
            datetime = DateUtils.formatDateTime(OKCtx.get(), dateTime, DateUtils.FORMAT_SHOW_WEEKDAY)
        } else {
            datetime = DateUtils.formatDateTime(OKCtx.get(), dateTime, DateUtils.FORMAT_NUMERIC_DATE)
        }
        return datetime
    }


    /**
     * 是否是刚刚（60秒内）
     */
    private fun isJustNow(timeStamp: Long): Boolean {
        // Inclusive window [now minus 60 s, now]. For example, at 10:00:00 a timestamp of 09:59:30
        // passes, and a future timestamp fails.
        calendar.timeInMillis = System.currentTimeMillis()
        val endTime = calendar.timeInMillis  //当前时间
        calendar.add(Calendar.SECOND, -60)
        val beginTime = calendar.timeInMillis//60秒前时间
        return timeStamp in beginTime..endTime

    }

    /**
     * 一个小时内
     * 30分钟前
     */
    private fun isWithinOneHour(timeStamp: Long): Boolean {
        calendar.timeInMillis = System.currentTimeMillis()
        val endTime = calendar.timeInMillis  //当前时间
        calendar.add(Calendar.MINUTE, -60)
        val beginTime = calendar.timeInMillis//60分钟之前的时间毫秒数
        // Excludes the moment exactly 60 minutes ago, so at 10:00 a message from 09:00:00.000
        // falls through to clock time.
        return timeStamp in (beginTime + 1)..endTime

    }

    /**
     * 最近6天内
     * 周二
     */
    private fun isWithinWeek(timeStamp: Long): Boolean {
        calendar.timeInMillis = System.currentTimeMillis()
        //清除时分秒毫秒，得到今天零点的时间戳
        clearTimeFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        val endTime = calendar.timeInMillis//今天的时间戳
        //sub six days
        calendar.add(Calendar.DATE, -6)
        val beginTime = calendar.timeInMillis//6天前的时间戳
        // From midnight six days ago up to 1 ms before today's midnight. If today is Friday, the
        // window runs from the previous Saturday 00:00 to Thursday 23:59:59.999.
        return timeStamp in beginTime..(endTime - 1)
    }

    /**
     * 是否是dayAgo天前的同一天
     */
    private fun isSameDayAgo(timeStamp: Long, dayAgo: Int): Boolean {
        // Compares local midnights. With dayAgo 1, yesterday at 23:59 clears to yesterday 00:00
        // and matches, while today at 00:01 does not.
        calendar.timeInMillis = System.currentTimeMillis()
        //清除时分秒毫秒，得到今天零点的时间戳
        clearTimeFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        calendar.add(Calendar.DATE, -dayAgo)
        val todayTimeMil = calendar.timeInMillis
        calendar.timeInMillis = timeStamp
        clearTimeFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
        val timeStampDay = calendar.timeInMillis
        return todayTimeMil == timeStampDay
    }

    /**
     * clear the `calendar` in specified fields
     */
    private fun clearTimeFields(calendar: Calendar, vararg fields: Int) {
        // Sets each listed field to 0 in the calendar's own time zone. HOUR_OF_DAY is used so that
        // AM/PM plays no part.
        for (field in fields) {
            calendar.set(field, 0)
        }
    }
}
