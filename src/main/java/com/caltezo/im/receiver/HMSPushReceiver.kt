/*
 * Handles Huawei push callbacks. A usable token is logged and forwarded to the EMClient chat SDK
 * together with the app id, an empty or null token is only logged, and notification events are
 * only logged after the base handling.
 */
package com.caltezo.im.receiver

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.huawei.hms.support.api.push.PushReceiver
import com.hyphenate.chat.EMClient
import com.caltezo.im.manager.ImManager

class HMSPushReceiver : PushReceiver() {
    override fun onToken(context: Context?, token: String?) {
        // Null and empty tokens are treated alike and nothing is sent to the server.
        if (token == null || token == "") {
            Log.d(ImManager.TAG, "register huawei hms push token fail!")
        } else {
            Log.d(ImManager.TAG, "register huawei hms push token success token:$token")
            EMClient.getInstance().sendHMSPushTokenToServer("YOUR_HMS_APP_ID", token)
        }
    }

    override fun onEvent(context: Context?, event: Event?, extras: Bundle?) {
        super.onEvent(context, event, extras)

        Log.d(ImManager.TAG, "onEvent click")

    }

}
