/*
 * Base fragment that follows the chat client's connection state on the main thread. A listener is
 * added to EMClient in onActivityCreated and removed in onDestroy. Its callbacks post message
 * codes to a main-looper Handler, which then calls reportShown, handleDisconnected or handleKicked
 * to match.
 */
package com.caltezo.im.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.hyphenate.EMConnectionListener
import com.hyphenate.chat.EMClient
import com.caltezo.core.base.OKBaseFragment

/**
 * 具备聊天功能的Fragment基类
 */
abstract class IMBaseFragment : OKBaseFragment(), EMConnectionListener {

    /**
     * Codes that the listener posts and handleMessage matches, so each one must stay distinct from
     * the others.
     */
    private var connectedWhat = 0
    private val disconnectedWhat = 1
    private val kickedWhat = 2

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                connectedWhat -> reportShown()
                disconnectedWhat -> handleDisconnected()
                kickedWhat -> handleKicked()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EMClient.getInstance().addConnectionListener(connectionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued messages so that no hook runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        EMClient.getInstance().removeConnectionListener(connectionListener)
    }

    private val connectionListener = object : EMConnectionListener {
        override fun onConnected() {
            handler.sendEmptyMessage(connectedWhat)
        }

        override fun onDisconnected(error: Int) {
            // These five error codes take the kicked path, and any other code counts as a plain
            // disconnect.
            if (error == 207 || error == 206 || error == 216 || error == 217 || error == 305) {
                handler.sendEmptyMessage(kickedWhat)
            } else {
                handler.sendEmptyMessage(disconnectedWhat)
            }
        }
    }

    fun reportShown() {}

    fun handleDisconnected() {}

    fun handleKicked() {}
}
