/*
 * Routes chat messages through the Hyphenate (Easemob) IM SDK: it sends text and image messages
 * with sender metadata attached, and fans incoming SDK callbacks out to registered listeners. Each
 * received message first goes through processMessages, which makes sure the peer's profile is
 * cached on its conversation and shows notifications; only then do listeners see it. A missing
 * profile is fetched over HTTP through an RxJava chain. UserInfoMapper stores a valid result on
 * the conversation and hands it to UserInfoConsumer, while ErrorConsumer reports failures to the
 * same callback as null. Conversation extField holds the cached profile as fastjson text, and
 * every read and write goes through saveUserInfoToConversation and getUserInfoFromConversation.
 */
package com.caltezo.otc.chat.manager

import android.util.Log
import com.alibaba.fastjson.JSON
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.core.app2.OKCtx
import com.caltezo.core.arch.reactivex.EmptyConsumer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.im.net.IMApiService
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.requests.ServiceManager
import io.reactivex.functions.Function
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton. The init block runs on first access, so SDK messages that arrive before anything
 * touches this object are not dispatched.
 */
object IMMessageManager {
    @JvmField val instance = this


    /**
     * Listeners are called in the order they were added, and the same listener can be registered
     * twice.
     */
    private val listeners = arrayListOf<IMMessageListener>()
    /**
     * The single listener registered with the SDK; every callback forwards to listeners unchanged.
     */
    private val messageDispatcher = object : EMMessageListener {
        override fun onMessageRecalled(messages: MutableList<EMMessage>) {
            listeners.forEach {
                it.onMessageRecalled(messages)
            }
        }

        override fun onMessageChanged(message: EMMessage, change: Any?) {
            listeners.forEach {
                it.onMessageChanged(message, change)
            }
        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
            listeners.forEach {
                it.onCmdMessageReceived(messages)
            }
        }

        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            // Runs before listeners, so the profile lookup has started and notifications are
            // raised before any listener sees the batch.
            processMessages(messages)
            listeners.forEach {
                it.onMessageReceived(messages)
            }
        }

        override fun onMessageDelivered(messages: MutableList<EMMessage>) {
            listeners.forEach {
                it.onMessageDelivered(messages)
            }
        }

        override fun onMessageRead(messages: MutableList<EMMessage>) {
            listeners.forEach {
                it.onMessageRead(messages)
            }
        }

    }

    init {
        EMClient.getInstance().chatManager().addMessageListener(messageDispatcher)
        ImMessageNotifier.init(OKCtx.get())
    }

    /**
     * Kept only as shared state; nothing in this file reads or writes it.
     */
    var currentUserId: String? = null

    fun sendTextMessage(toUserName: String, text: CharSequence) {
        val message = EMMessage.createTxtSendMessage(text.toString(), toUserName)
        message.chatType = EMMessage.ChatType.Chat
        attachMessageExtras(message)
        EMClient.getInstance().chatManager().sendMessage(message)
        notifyMessageSent(message)
    }

    fun sendImageMessage(toUserName: String, filePath: String, sendOriginal: Boolean) {
        val message = EMMessage.createImageSendMessage(filePath, sendOriginal, toUserName)
        message.chatType = EMMessage.ChatType.Chat
        attachMessageExtras(message)
        EMClient.getInstance().chatManager().sendMessage(message)
        notifyMessageSent(message)
    }

    /**
     * The !! throws if the user's own profile is not loaded yet, so the message is never sent. The
     * receiver can read the createTime and userInfo attributes to show the sender without another
     * lookup.
     */
    private fun attachMessageExtras(message: EMMessage) {
        val user = IMAccountManager.selfUserInfo!!
        message.setAttribute("createTime", System.currentTimeMillis())
        message.setAttribute("userInfo", JSON.toJSONString(user))

        val pushObject = JSONObject()
        try {
            pushObject.put("em_push_name", "离线推送标题")
            pushObject.put("em_push_content", "离线推送内容部分")
            pushObject.put("type", "INSTANT_MSG")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        message.setAttribute("em_apns_ext", "{ \"type\":\"INSTANT_MSG\" }")
    }

    /**
     * Unlike sendTextMessage and sendImageMessage, listeners get no onMessageSent here.
     */
    fun sendMessage(message: EMMessage) {
        attachMessageExtras(message)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    fun saveUserInfoToConversation(conversation: EMConversation, userInfo: UserInfo) {
        Log.d("IMCHAT", "saveUserInfoToConversation-->id:${conversation.conversationId()}  user:$userInfo")
        conversation.extField = JSON.toJSONString(userInfo)
    }

    /**
     * An empty extField means no profile is cached, and malformed JSON also yields null rather
     * than an exception.
     */
    fun getUserInfoFromConversation(conversation: EMConversation): UserInfo? {
        var userInfo: UserInfo? = null
        val userInfoStr: String = conversation.extField
        if (userInfoStr.isNotEmpty()) {
            userInfo = try {
                JSON.parseObject(userInfoStr, UserInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
        return userInfo
    }

    private fun processMessages(messages: List<EMMessage>) {

        messages.forEach {
            updateUserInfoIfNeeded(it)
        }
        ImMessageNotifier.showNotifications(messages)

    }

    private fun getConversation(userName: String, createIfNotExists: Boolean): EMConversation? {
        return EMClient.getInstance().chatManager().getConversation(userName, EMConversation.EMConversationType.Chat, createIfNotExists)
    }

    /**
     * The conversation is keyed by the peer: the sender for received messages and the recipient
     * for sent ones. Either is created if missing, and a fetch starts only when no profile is
     * cached yet.
     */
    private fun updateUserInfoIfNeeded(message: EMMessage) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            val conversation = EMClient.getInstance().chatManager().getConversation(message.from, EMConversation.EMConversationType.Chat, true)
            if (conversation == null) {
                return
            }
            val conversationUser = getUserInfoFromConversation(conversation)
            Log.i("IMCHAT", "updateUserInfoIfNeed() msgFrom:${message.from}   conversationUser:${conversationUser}")
            if (conversationUser == null) {
                loadUserInfo(message.from) { resInfo ->
                    Log.d("IMCHAT", "RECEIVED  message,loadUserInfoByPublicUserId:$resInfo")
                    // A valid fetch result was already saved by UserInfoMapper. On null, the
                    // profile carried by OKMessage is saved instead, when it has one.
                    if (resInfo == null) {
                        val msg = OKMessage(message)
                        msg.userInfo?.let { ui -> saveUserInfoToConversation(conversation, ui) }
                    }
                }
            }
        } else if (message.direct() == EMMessage.Direct.SEND) {
            val conversation = EMClient.getInstance().chatManager().getConversation(message.to, EMConversation.EMConversationType.Chat, true)
            if (conversation == null) {
                return
            }
            val user = getUserInfoFromConversation(conversation)
            if (user == null) {
                // For sent messages the callback only logs, so a profile is stored only when the
                // fetch succeeds.
                loadUserInfo(message.to) { resInfo ->
                    Log.d("IMCHAT", "RECEIVED send message,loadUserInfoByPublicUserId:$resInfo")
                }
            }
        }
    }

    /**
     * Returns the Disposable from subscribe so callers can cancel. The callback gets the profile
     * on success and null on failure.
     */
    fun loadUserInfo(publicUserId: String, callback: (info: UserInfo?) -> Unit) =
            ServiceManager.getService(IMApiService::class.java).getUserInfoByIMId(publicUserId)
                    .map(UserInfoMapper(publicUserId))
                    .subscribe(UserInfoConsumer(callback), ErrorConsumer(callback))

    /**
     * Listeners are held strongly until removeListener is called with the same instance.
     */
    fun addListener(listener: IMMessageListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: IMMessageListener) {
        listeners.remove(listener)
    }

    private fun notifyMessageSent(message: EMMessage) {
        listeners.forEach {
            it.onMessageSent(message)
        }
    }

    interface IMMessageListener : EMMessageListener {
        fun onMessageSent(message: EMMessage)
    }


    /**
     * http请求返回之后通过userInfoConsumer来抛回给页面
     */
    class UserInfoConsumer(private val callback: (info: UserInfo?) -> Unit) : EmptyConsumer<UserInfo>() {
        /**
         * Forwards the mapped profile straight to the callback.
         */
        override fun accept(userInfo: UserInfo?) {
            acceptUserInfo(userInfo)
        }

        fun acceptUserInfo(userInfo: UserInfo?) {
            callback.invoke(userInfo)
        }
    }

    /**
     * Any error in the chain becomes a null callback, so callers see a single code path for
     * failure.
     */
    private class ErrorConsumer(private val callback: (info: UserInfo?) -> Unit) : com.caltezo.core.arch.reactivex.ErrorConsumer() {
        override fun onError(t: Throwable?) {
            callback.invoke(null)
        }
    }

    /**
     * Saving happens inside map, before the callback runs. RxJava 2 rejects a null from map and
     * signals an error instead, so an invalid response reaches ErrorConsumer, not
     * UserInfoConsumer.
     */
    private class UserInfoMapper(private val publicUserId: String) : Function<BaseResp<UserInfo>, UserInfo?> {
        override fun apply(resp: BaseResp<UserInfo>): UserInfo? {
            if (resp.isSucceedAndDataValid) {
                val userInfo = resp.data
                getConversation(publicUserId, true)?.let {
                    saveUserInfoToConversation(it, userInfo)
                }
                return userInfo
            }
            return null
        }
    }


}
