/*
 * Shows a one-to-one chat for the user in imUserId, with a message-list fragment and an input
 * fragment in two layout containers. onCreate needs an IM login, or it starts login and closes. It
 * also needs a non-empty imUserId, then clears that user's notifications and publishes the id as
 * IMMessageManager.currentUserId, which onDestroy resets. A new intent for another user replaces
 * this screen.
 */
package com.caltezo.otc.chat.ui

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.util.Log
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.util.ActivityUtil
import com.caltezo.core.util.ViewUtils
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.R
import com.caltezo.otc.binding.ChatBinding
import com.caltezo.otc.chat.manager.ImMessageNotifier
import com.caltezo.otc.chat.manager.IMMessageManager

class IMChatActivity : OKBaseActivity() {


    lateinit var binding: ChatBinding
    lateinit var messageListFragment: ChatMessageListFragment
    lateinit var inputFragment: ChatInputFragment

    /**
     * It must be non-empty when onCreate runs, or the activity finishes at once; onNewIntent
     * compares it with the "im_user_id" extra.
     */
    @JvmField var imUserId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (IMAccountManager.isLoggedIn()) {
            if (imUserId.isEmpty()) {
                finish()
                return
            }
            ImMessageNotifier.cancelNotifications(imUserId)
            IMMessageManager.currentUserId = imUserId
            binding = DataBindingUtil.setContentView(this, R.layout.ac_otc_chat)
            ActivityUtil.fixStatusBar(this)
            // After a restore, the framework has already re-attached both fragments, so they are
            // found by their tags instead of being added again as duplicates.
            if (savedInstanceState == null) {
                messageListFragment = ChatMessageListFragment.newInstance(imUserId)
                inputFragment = ChatInputFragment.newInstance(imUserId)
                fragmentManager.beginTransaction().add(R.id.messages_layout, messageListFragment, "message").commit()
                fragmentManager.beginTransaction().add(R.id.input_layout, inputFragment, "input").commit()
            } else {
                messageListFragment = fragmentManager.findFragmentByTag("message") as ChatMessageListFragment
                inputFragment = fragmentManager.findFragmentByTag("input") as ChatInputFragment
            }
        } else {
            IMAccountManager.login()
            finish()
            return
        }


    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val username = intent.getStringExtra("im_user_id")
        Log.i("IMCHAT", "onNewIntent() username:$username" + "   mImUserId:$imUserId")
        if (imUserId == username) {
            super.onNewIntent(intent)
        } else {
            // A different user, or a missing extra (null), closes this chat and starts the intent
            // fresh, so one screen never mixes two users.
            finish()
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ViewUtils.hideKeyboard(this, binding.root.rootView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the current user id set in onCreate, unless another chat has since replaced it.
        if (IMMessageManager.currentUserId == imUserId) {
            IMMessageManager.currentUserId = null
        }
    }

}
