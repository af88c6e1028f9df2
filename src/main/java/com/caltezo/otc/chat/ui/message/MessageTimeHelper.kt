/*
 * Helpers shared by the chat message binders: they decide whether a row shows a time header,
 * format that time, and open the image viewer. updateMessageTime finds the nearest earlier message
 * row in the adapter and compares timestamps through isTimeGapExceeded. It then fills the header
 * with formatMessageTime, which picks one of four DateUtils formats using isSameWeek and
 * isSameYear. openImageViewer gathers the image messages from the conversation's allMessages list
 * and starts the viewer at the clicked one.
 */
package com.caltezo.otc.chat.ui.message

import android.content.Context
import android.text.format.DateUtils
import android.text.format.Time
import android.util.Log
import android.view.View
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.otc.chat.bean.ImageSourceInfo
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.gallery.PhotoViewerActivity
import me.drakeet.multitype.MultiTypeAdapter

object MessageTimeHelper {

    /**
     * position is the item's adapter position. The header shows only for the first message, or when more
     * than five minutes have passed since the nearest earlier OKMessage. Rows of other types in
     * between are skipped.
     */
    fun updateMessageTime(adapter: MultiTypeAdapter, tvMsgTime: TextView, position: Int, item: OKMessage) {
        //调整到上一条真实消息
        var previousPosition = position - 1
        // When position is 0 or below, including -1 for a holder with no adapter position, the
        // walk is skipped and previousItem ends up null, so the header is shown. Example: rows
        // [msg, divider, msg] at position 2 leave previousPosition at 0.
        if (previousPosition >= 0) {
            // Walks back past rows that are not messages. It stops at -1 when no message comes
            // before position.
            while (true) {
                if (previousPosition < 0) {
                    break
                }
                if (adapter.items.get(previousPosition) is OKMessage) {
                    break
                }
                previousPosition--
            }
        }
        // Any previousPosition >= 0 left by the loop points at an OKMessage, which this cast relies on.
        val previousItem = if (previousPosition >= 0) adapter.items[previousPosition] as OKMessage else null
        Log.i(
            "MessageOptionsHelper",
            "updateMessageTime() previousPosition:$previousPosition currentPos:$position  previousItem:$previousItem"
        )
        // Clearing the text as well as hiding the view keeps a recycled view from carrying another
        // row's time.
        if (isTimeGapExceeded(previousItem, item)) {
            tvMsgTime.visibility = View.VISIBLE
            tvMsgTime.text = formatMessageTime(item)
        } else {
            tvMsgTime.visibility = View.GONE
            tvMsgTime.text = ""
        }
    }


    /**
     * The limit is 300000 ms and the comparison is strict. A message 4:59 after the previous one
     * hides the header, exactly 5:00 also hides it, and 5:01 shows it. A current time earlier than
     * the previous one gives a negative gap and hides it.
     */
    private fun isTimeGapExceeded(previousItem: OKMessage?, currentItem: OKMessage): Boolean {
        //与上一条消息相隔超过5分钟
        return previousItem == null || (currentItem.msgTime - previousItem.msgTime > 5 * 60 * 1000)
    }

    /**
     * 今天只显示时间，本周显示星期和日期，今年显示月日，更早的显示年月日
     */
    private fun formatMessageTime(message: OKMessage): String {
        // The checks run from narrowest to widest, so a time from today never reaches the week
        // check. Example: a message from several weeks ago in the current year gets a numeric date
        // with time, but no weekday and no year.
        val time: Long = message.msgTime
        return if (DateUtils.isToday(time)) {
            DateUtils.formatDateTime(
                AppContextHolder.context,
                time,
                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME
            )
        } else if (isSameWeek(time)) {
            DateUtils.formatDateTime(
                AppContextHolder.context,
                time,
                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME
            )
        } else if (isSameYear(time)) {
            DateUtils.formatDateTime(
                AppContextHolder.context,
                time,
                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
            )
        } else {
            DateUtils.formatDateTime(
                AppContextHolder.context,
                time,
                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
            )
        }
    }

    /**
     * Compares the calendar year and week number of the timestamp with those of the current time,
     * both in the device's default time zone.
     */
    private fun isSameWeek(timestamp: Long): Boolean {
        val time = Time()
        time.set(timestamp)
        val targetYear = time.year
        val targetWeekOfYear = time.getWeekNumber()

        time.set(System.currentTimeMillis())
        val currentWeekOfYear = time.getWeekNumber()

        return targetYear == time.year && targetWeekOfYear == currentWeekOfYear
    }

    private fun isSameYear(timestamp: Long): Boolean {
        val time = Time()
        time.set(timestamp)
        val targetYear = time.year

        time.set(System.currentTimeMillis())
        val currentYear = time.year

        return targetYear == currentYear
    }

    /**
     * clickPosition is the clicked message's index among the image messages, matched by message
     * id, and it stays 0 when no id matches. The body cast relies on the IMAGE filter. Each entry
     * pairs the local and remote URL, in the order of the allMessages list.
     */
    fun openImageViewer(context: Context, message: OKMessage) {
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(message.message.conversationId(), EMConversation.EMConversationType.Chat, false)
        val imageMessages =
            conversation.allMessages.filter {
                it.type == EMMessage.Type.IMAGE
            }

        var clickPosition = 0
        val sourceInfos = mutableListOf<ImageSourceInfo>()
        imageMessages.forEachIndexed { index, emMessage ->
            if (message.messageId == emMessage.msgId) {
                clickPosition = index
            }
            val body = emMessage.body as EMImageMessageBody
            sourceInfos.add(ImageSourceInfo(body.localUrl, body.remoteUrl))
        }
        PhotoViewerActivity.start(context, ArrayList(sourceInfos), clickPosition)
    }
}
