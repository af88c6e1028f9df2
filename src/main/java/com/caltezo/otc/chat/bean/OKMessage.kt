/*
 * Wraps a chat SDK EMMessage and adds values parsed from it: a creation time and a JSON user
 * profile kept in ExtInfo, plus an order card parsed from the text body. Parsing runs once, at
 * construction; type, direction, status and body fields are read straight from the wrapped
 * message. The body accessors cast to one body class each, so callers must know the message type
 * before calling them. setReceivedMessageUserInfo lets a received message take a newer profile,
 * which the name and badge helpers then read.
 */
package com.caltezo.otc.chat.bean

import android.support.annotation.Keep
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.caltezo.im.bean.UserInfo
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrder
import java.io.File

@Keep
class OKMessage(message: EMMessage) {
    var message: EMMessage = message
    /**
     * A missing createTime attribute gives -1; an empty, missing or unparsable userInfo string
     * gives null, and parse errors are logged, not thrown.
     */
    private var extInfo: ExtInfo = ExtInfo(
            message.getLongAttribute("createTime", -1),
            message.getStringAttribute("userInfo", "").let { userInfoStr ->
                try {
                    if (userInfoStr.isNullOrEmpty()) {
                        null
                    } else JSON.parseObject(userInfoStr, UserInfo::class.java)
                } catch (e: Exception) {
                    Log.e("IMCHAT", "OKMessage-->parseUserInfo:${e.message}  userInfoStr:$userInfoStr")
                    null
                }
            }
    )

    var orderInfo: C2COrder? = null
        private set

    init {
        // Only messages with dataType ORDER_CARD and a text body carry an order; for all others
        // orderInfo stays null, and isOrderMessage relies on that.
        if (isOrderMessageType()) {
            orderInfo = parseOrderInfo()
        }
    }

    private fun isOrderMessageType() = message.ext()["dataType"] == "ORDER_CARD" && message.body is EMTextMessageBody

    private fun parseOrderInfo(): C2COrder {
        val body = message.body as EMTextMessageBody
        return JSON.parseObject(body.message, C2COrder::class.java)
    }

    fun isValidMessage(): Boolean {
        // Needs both createTime and userInfo in ExtInfo, so a message whose profile could not be
        // parsed is not valid.
        return extInfo.isValid()
    }

    val type get() = message.type

    fun isSend(): Boolean {
        return direct == EMMessage.Direct.SEND
    }

    fun getChatType() = message.chatType

    val from get() = message.from

    fun getTo() = message.to

    val messageId get() = message.msgId

    fun isOrderMessage(): Boolean {
        return orderInfo != null
    }

    fun getBody() = message.body

    val direct get() = message.direct()

    val status get() = message.status()

    val msgTime: Long get() {
        return message.msgTime
    }

    fun downloadStatus(): EMFileMessageBody.EMDownloadStatus {
        var body = message.body as EMFileMessageBody
        return body.downloadStatus()
    }

    fun getText(): String {
        // Works only for text messages; any other body type fails this cast.
        var body = message.body as EMTextMessageBody
        return body.message
    }

    fun getThumbnailUrl(): String {
        val body = message.body as EMImageMessageBody
        return body.thumbnailUrl
    }

    fun getThumbnailLocalPath(): String {
        val body = message.body as EMImageMessageBody
        return body.thumbnailLocalPath()
    }

    val remoteUrl: String get() {
        var body = message.body as EMFileMessageBody
        return body.remoteUrl
    }

    fun getLocalUrl(): String {
        var body = message.body as EMFileMessageBody
        return body.localUrl
    }

    fun getSuitableImageUrl(): String {
        val localPath = getLocalUrl()
        if (localPath.isNotEmpty()) {
            val file = File(localPath)
            // The local file is used only if it exists, is a regular file and is not empty; for
            // example, a zero-byte partial download falls back to the remote URL.
            if (file.exists() && file.isFile && file.length() > 0) return localPath
        }
        return remoteUrl
    }

    val userInfo: UserInfo? get() {
        return extInfo.getUserInfo()
    }

    /**
     * 仅指收到的消息需要修改其头像信息
     */
    fun setReceivedMessageUserInfo(userInfo: UserInfo): OKMessage {
        // Sent messages keep their own profile; returning this allows calls to be chained.
        if (direct == EMMessage.Direct.RECEIVE) {
            extInfo.setUserInfo(userInfo)
        }
        return this
    }

    fun getRealName(): String {
        return userInfo?.realName ?: ""
    }

    fun getSurname(): String {
        // Needs at least two characters: "Li" gives "L", while a one-character name gives "".
        return if (getRealName().length > 1) {
            getRealName().substring(0, 1)
        } else ""
    }

    fun getNickName(): String {
        return userInfo?.nickName ?: ""
    }

    fun getTypeDrawableId(): Int {
        val type = userInfo?.type
        if (type != null) {
            // -1 means no badge, both for unknown types and for a missing profile or type.
            return when (type) {
                "certified" -> R.drawable.icon_vip
                "diamond" -> R.drawable.icon_vvip
                else -> -1
            }
        }
        return -1
    }

    fun getCreateTime(): Long? {
        return extInfo.getCreateTime()
    }

    data class ExtInfo(
            private var createTime: Long?,
            private var userInfo: UserInfo?
    ) {
        fun isValid(): Boolean {
            return (createTime != null && userInfo != null)
        }

        fun setUserInfo(userInfo: UserInfo?) {
            this.userInfo = userInfo
        }

        fun getCreateTime(): Long? {
            return createTime
        }

        fun getUserInfo(): UserInfo? {
            return userInfo
        }
    }
}
