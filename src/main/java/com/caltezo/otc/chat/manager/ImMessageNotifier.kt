/*
 * Posts system notifications for incoming IM messages while the app is in the background, and
 * sends notification taps to the conversation list. init must run first. It keeps the application
 * context, registers the tap receiver and subscribes to lifecycle changes that flip
 * appInForeground. showNotifications checks each message against the per-user remind preference
 * and the background flag, keeps only received messages, and posts one notification per sender:
 * the sender id is the tag and 1024 is the shared id. Turning reminders off, or calling the cancel
 * methods, removes these notifications using that id and tag.
 */
package com.caltezo.otc.chat.manager

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.util.Log
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.core.util.SPUtils
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.R
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.ui.IMConversationListActivity
import com.caltezo.utils.lifecycle.AppLifecycleListener
import com.caltezo.utils.lifecycle.AppLifecycleMonitor

@SuppressLint("StaticFieldLeak")
object ImMessageNotifier {

    /**
     * A notification tap fires the broadcast built in showReceivedMessageNotification. This
     * receiver opens the conversation list and does not read the im_user_id extra.
     */
    private val clickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.i("IMCHAT", "onReceive() action:$action")
            if (action == "ACTION_IM_MESSAGE_NOTIFICATION_CLICK") {
                IMConversationListActivity.start(context)
            }
        }
    }

    private lateinit var mContext: Context
    /**
     * Starts as true, so nothing is shown until the lifecycle monitor reports onBackground.
     */
    private var appInForeground = true

    /**
     * The guard makes repeated calls do nothing, so the receiver and listener are registered only
     * once. mContext is read when a notification is built, so calling showNotifications before
     * init throws on the uninitialized lateinit.
     */
    fun init(context: Context) {
        if (!::mContext.isInitialized) {
            mContext = context.applicationContext
            val filter = IntentFilter("ACTION_IM_MESSAGE_NOTIFICATION_CLICK")
            AppContextHolder.context.registerReceiver(clickReceiver, filter)
            AppLifecycleMonitor.getInstance().addListener(foregroundListener)
        }
    }

    private val foregroundListener = object : AppLifecycleListener {
        override fun onForeground() {
            appInForeground = true
            Log.i("IMCHAT", "onAppEnterForeground--->")
        }

        override fun onBackground() {
            appInForeground = false
            Log.i("IMCHAT", "onAppEnterBackground--->")
        }
    }

    /**
     * Shows nothing when there is no current IM id. The remind and background checks run again for
     * each message, so a foreground switch partway through the list stops the remaining
     * notifications.
     */
    fun showNotifications(messages: List<EMMessage>) {
        val selfUserId = IMAccountManager.currentImId
        if (selfUserId != null) {
            messages.forEach {
                if (isMessageRemindEnabled(selfUserId) && isAppInBackground) {
                    showNotificationIfNeeded(it)
                }
            }
        }
    }

    val isAppInBackground: Boolean
        get() = !appInForeground

    /**
     * Uses one key per user, for example "sp_im_message_remind@u1". A missing key counts as
     * enabled.
     */
    fun isMessageRemindEnabled(publicUserId: String): Boolean {
        return SPUtils.getBoolean(buildRemindKey(publicUserId), true)
    }

    /**
     * Turning reminders off clears existing notifications at once. Turning them on only affects
     * later messages.
     */
    fun setMessageRemindEnabled(publicUserId: String, enabled: Boolean) {
        SPUtils.put(buildRemindKey(publicUserId), enabled)
        onRemindEnabledChanged(enabled)
    }

    private fun buildRemindKey(publicUserId: String): String {
        return "sp_im_message_remind@$publicUserId"
    }

    fun onRemindEnabledChanged(enabled: Boolean) {
        if (!enabled) {
            cancelAllNotifications()
        }
    }

    /**
     * The plain cancel(1024) only removes an untagged notification. Posted notifications are
     * tagged with the sender id, so from API 23, where activeNotifications exists, it scans for id
     * 1024 and cancels each one by its tag.
     */
    fun cancelAllNotifications() {
        val notificationManager = NotificationManagerCompat.from(AppContextHolder.context)
        notificationManager.cancel(1024)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val systemManager = AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            systemManager.activeNotifications.filter { it.id == 1024 }.forEach { notificationManager.cancel(it.tag, it.id) }
        }
    }

    /**
     * The tag matches the messageFrom tag used when posting, so only this sender's notification is
     * removed.
     */
    fun cancelNotifications(publicUserId: String) {
        val notificationManager = NotificationManagerCompat.from(AppContextHolder.context)
        notificationManager.cancel(publicUserId, 1024)
    }

    private fun showNotificationIfNeeded(message: EMMessage) {
        //只显示接收到的消息，发送出去的消息不显示通知栏
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // These values are only logged.
            val currentChatUser = IMMessageManager.currentUserId
            val selfUserName: String? = IMAccountManager.selfUserInfo?.publicUserId

            Log.i("IMCHAT", "showNotificationIfNeed-->selfUserName:$selfUserName  msgFrom:${message.from} " +
                " msgTo:${message.to}" +
                " currentChatUser:$currentChatUser ext:${message.ext()}")
            showReceivedMessageNotification(message)
        }
    }

    /**
     * Sender info comes from the local conversation first, then from the info carried in the
     * message. If neither has it, no notification is posted.
     */
    private fun showReceivedMessageNotification(message: EMMessage) {
        val okMessage = OKMessage(message)
        if (!okMessage.isValidMessage()) {
            Log.e("IMCHAT", "showReceivedMessageNotification-->message invalid:$message")
            return
        }

        val messageFrom = okMessage.from
        // Passing true creates the conversation if it does not exist yet.
        val conversation = EMClient.getInstance().chatManager().getConversation(messageFrom, EMConversation.EMConversationType.Chat, true)
        var userInfo: UserInfo? = if (conversation != null) IMMessageManager.getUserInfoFromConversation(conversation) else null
        if (userInfo == null) {
            userInfo = okMessage.userInfo
        }
        if (userInfo != null) {
            val intent = Intent("ACTION_IM_MESSAGE_NOTIFICATION_CLICK")
            intent.putExtra("im_user_id", messageFrom)
            Log.i("IMCHAT", "showReceivedMessageNotification-->id:$messageFrom  userInfo:$userInfo")
            // The channel id must match the channel created below. All notifications share request
            // code 0 with FLAG_UPDATE_CURRENT, so they share one PendingIntent, and its extra
            // holds the most recent sender.
            val builder = NotificationCompat.Builder(mContext, "OtcChat")
                .setContentTitle(OrderTextHelper.buildNameWithBadge(userInfo, false))
                .setContentText(OrderTextHelper.getNotificationContent(okMessage))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setColor(mContext.resources.getColor(R.color.primary_blue_color))
                .setSmallIcon(R.drawable.ic_notify_logo)
                .setContentIntent(PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))

            val notification = builder.build()

            //创建channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The channel is created once, and later posts reuse it.
                if (notificationManager.getNotificationChannel("OtcChat") == null) {
                    notificationManager.createNotificationChannel(NotificationChannel(
                        "OtcChat",
                        "OtcChat",
                        NotificationManager.IMPORTANCE_DEFAULT))
                }
            }

            val notificationManager = NotificationManagerCompat.from(mContext)
            // Tag plus id means a newer message from the same sender replaces that sender's entry,
            // and setOnlyAlertOnce keeps the update quiet. Different senders get separate entries.
            notificationManager.notify(messageFrom, 1024, notification)
        }
    }
}
