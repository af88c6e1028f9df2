/*
 * Shows the signed-in user's chat conversations from the EMClient SDK as a list, newest first,
 * with a name search box and a toggle for offline push. Each reload (on start, on received
 * messages, after a delete) runs queryConversations to filter and sort by last message time, then
 * showConversations copies the result into the conversations list behind the MultiTypeAdapter and
 * re-applies the current search text through searchAdapter. A message listener is registered in
 * onResume and removed in onPause. A long press on a row opens a delete popup, but only while the
 * search box is empty.
 */
package com.caltezo.otc.chat.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Filter
import android.widget.PopupWindow
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.ktx.getStringById
import com.caltezo.core.ktx.showLongToastText
import com.caltezo.core.util.ActivityUtil
import com.caltezo.core.util.KeyboardWatcher
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.FilterAdapter
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingConstants
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.binding.ConversationItemBinding
import com.caltezo.otc.binding.ConversationMenuOptionBinding
import com.caltezo.otc.binding.MessageSearchBinding
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.manager.IMMessageManager
import com.caltezo.otc.chat.manager.IMMessageUtils
import com.caltezo.otc.chat.manager.ImMessageNotifier
import me.drakeet.multitype.MultiTypeAdapter
import java.util.Collections
import java.util.Comparator
import kotlin.math.max

class IMConversationListActivity : OKBaseActivity(), TextWatcher {

    lateinit var binding: MessageSearchBinding
    /**
     * Read once from the notifier for the current user at construction; after that only the push
     * toggle changes it.
     */
    private var pushEnabled = ImMessageNotifier.isMessageRemindEnabled(EMClient.getInstance().currentUser)
    /**
     * Toggle threads lock on this, so rapid taps run one after another and each one reads and
     * flips pushEnabled without interleaving.
     */
    private val pushLock = Any()
    /**
     * The adapter is built on this same list, so showConversations changes it in place rather than
     * replacing it.
     */
    private val conversations = arrayListOf<Any>()
    private val adapter = MultiTypeAdapter(conversations)
    /**
     * Filters the adapter's items by the conversation user's realName with the
     * CONTAINS_OR_START_WITH_PINYIN pattern; a conversation with no cached user info matches
     * against an empty string.
     */
    private val searchAdapter = object : FilterAdapter(adapter, FilterAdapter.MatchPattern.CONTAINS_OR_START_WITH_PINYIN) {
        override fun getFilterText(resultValue: Any): String {
            val conversation = resultValue as EMConversation
            return IMMessageManager.getUserInfoFromConversation(conversation)?.realName ?: ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When IM is not logged in, it starts a login and closes before any layout or listener is
        // set up.
        if (!IMAccountManager.isLoggedIn()) {
            IMAccountManager.login()
            finish()
            return
        }
        binding = DataBindingUtil.setContentView(this, R.layout.ac_otc_conversation_list)
        ActivityUtil.setTransparentStatusBar(this)
        binding.etSearch.addTextChangedListener(this)
        // Clearing the text goes through onTextChanged, which hides this view again and resets the
        // filter to show every conversation.
        binding.tvNoRecord.setOnClickListener {
            binding.etSearch.text.clear()
            hideSoftInput()
        }
        binding.ivSetting.setImageResource(if (pushEnabled) R.drawable.im_msg_push_enable else R.drawable.im_msg_push_disable)
        binding.ivSetting.setOnClickListener {
            // The push change runs on a new thread, and icon and toast updates are posted back
            // through runOnUiThread.
            Thread(Runnable { synchronized(pushLock) {
                try {
                    if (!pushEnabled) {
                        EMClient.getInstance().pushManager().enableOfflinePush()
                    } else {
                        EMClient.getInstance().pushManager().disableOfflinePush(0, 24)
                    }
                    // The flag, the stored setting and the icon change only after the SDK call
                    // returns without throwing, so a failed call leaves all three as they were.
                    pushEnabled = !pushEnabled
                    ImMessageNotifier.setMessageRemindEnabled(EMClient.getInstance().currentUser, pushEnabled)
                    runOnUiThread {
                        if (pushEnabled) {
                            binding.ivSetting.setImageResource(R.drawable.im_msg_push_enable)
                            (getString(R.string.im_msg_alert_enable)).showLongToastText()
                        } else {
                            binding.ivSetting.setImageResource(R.drawable.im_msg_push_disable)
                            (getString(R.string.im_msg_alert_disable)).showLongToastText()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } }).start()
        }

        adapter.register(EMConversation::class.java, object : BindingItemBinder<EMConversation, ConversationItemBinding>() {
            override fun getVariableId(): Int = DataBindingConstants.DATA

            override fun getLayoutId(): Int = R.layout.item_im_conversation_list

            override fun bind(holder: BindingViewHolder<ConversationItemBinding>, item: EMConversation) {
                super.bind(holder, item)
                // Tags the recycled row with its conversation id so the async user-info callback
                // below can check that the row still shows the same conversation.
                holder.binding.tvName.tag = item.conversationId()

                val userInfo = IMMessageManager.getUserInfoFromConversation(item)
                if (userInfo != null) {
                    val name = userInfo.realName
                    // The first character of the name is used as the avatar initial; an empty name
                    // gives an empty initial.
                    holder.binding.tvSurname.text = if (name.isNotEmpty()) name.substring(0, 1) else ""
                    holder.binding.tvName.text = OrderTextHelper.buildNameSpannable(userInfo)
                } else {
                    // Without cached info, the info loads asynchronously, and the result is
                    // applied only if it is non-null and the row's tag still matches this
                    // conversation id.
                    IMMessageManager.loadUserInfo(item.conversationId()) { userInfo ->
                        userInfo?.takeIf { holder.binding.tvName.tag == item.conversationId() }?.let {
                            val name = userInfo.realName
                            holder.binding.tvSurname.text = if (name.isNotEmpty()) name.substring(0, 1) else ""
                            holder.binding.tvName.text = OrderTextHelper.buildNameSpannable(userInfo)
                        }
                    }
                }
                holder.binding.setConversation(item)
                holder.binding.rpMsgCount.setNum(item.unreadMsgCount)
                // lastMessage is not null here because queryConversations drops conversations
                // without one.
                holder.binding.tvTime.text = IMMessageUtils.formatTime(item.lastMessage.msgTime)
                val okMessage = OKMessage(item.lastMessage)
                holder.binding.tvLastMessage.text = IMMessageUtils.getMessageText(okMessage)
                // A failed last message gets the failure icon at the start of the text; otherwise
                // the icon is cleared, because reused holders may still carry it.
                if (okMessage.status == EMMessage.Status.FAIL) {
                    holder.binding.tvLastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.im_msg_send_fail,
                            0, 0, 0)
                } else {
                    holder.binding.tvLastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }

                holder.itemView.setOnClickListener {
                    ORouter.create(this@IMConversationListActivity).put("im_user_id", item.conversationId())
                            .nav("otc_chat")
                }
                holder.itemView.setOnLongClickListener {
                    // Long press is consumed only when the search box is empty; with a keyword it
                    // returns false and no menu opens.
                    if (binding.etSearch.text.isNullOrEmpty()) {
                        showPopupMenu(holder.binding.tvTime, item)
                        true
                    } else {
                        false
                    }
                }
            }
        })
    }

    fun showPopupMenu(anchor: View, conversation: EMConversation) {
        val view = ConversationMenuOptionBinding.inflate(LayoutInflater.from(this), null, false)
        view.setText(R.string.im_delete_conversation.getStringById())
        view.executePendingBindings()
        val popupWindow = PopupWindow(view.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.ok_popwindow_background))
        popupWindow.elevation = ViewUtils.dpToPx(this, 8f)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // The content is measured before showing so that its width is known for the horizontal
        // offset.
        popupWindow.contentView.measure(measureSpec(popupWindow.width), measureSpec(popupWindow.height))
        // Shifts the popup left by the larger of its measured width and 32dp; for example, 120px
        // content on a 3x screen (32dp = 96px) gives an x offset of -120.
        popupWindow.showAsDropDown(anchor, -max(popupWindow.contentView.measuredWidth, ViewUtils.dpToPx(this, 32)),
                ViewUtils.dpToPx(this, 8), Gravity.START)

        view.label.setOnClickListener {
            popupWindow.dismiss()
            // After deleting, it reloads the whole list, which also re-applies the current filter.
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), false)
            showConversations(queryConversations())
        }
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED so the content measures at its natural size; any other
     * value is used as an exact size.
     */
    private fun measureSpec(measureSpec: Int): Int {
        var specMode = View.MeasureSpec.EXACTLY
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT)
            specMode = View.MeasureSpec.UNSPECIFIED
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), specMode)
    }

    /**
     * Reloads every time the screen becomes visible, so returning from a chat shows updated unread
     * counts and last messages.
     */
    override fun onStart() {
        super.onStart()
        showConversations(queryConversations())
        KeyboardWatcher.getInstance().startListening(this, object : KeyboardWatcher.KeyboardListener {
            override fun onKeyboardChanged(keyboardHeight: Int, isKeyboardShow: Boolean) {
                // The search cursor shows only while the keyboard is open.
                binding.etSearch.setCursorVisible(isKeyboardShow)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        Log.d("ImChat", "onResume")
        // New messages refresh the list only while the activity is resumed.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)

    }

    override fun onPause() {
        super.onPause()
        Log.d("ImChat", "onPause")
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    override fun onStop() {
        super.onStop()
        KeyboardWatcher.getInstance().stopListening()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The no-record view shows whenever there is search text.
        binding.setRecordVisible(s.isNotEmpty())
        // Filtering waits until showConversations has attached the adapter on its first call.
        if (binding.recyclerView.adapter != null) {
            searchAdapter.filter.filter(s, Filter.FilterListener {
                binding.executePendingBindings()
            })
        }
    }

    private val messageListener = object : EMMessageListener {
        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {

        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
            Log.d("ImChat", "onCmdMessageReceived")
        }

        override fun onMessageChanged(message: EMMessage?, change: Any?) {

        }

        override fun onMessageDelivered(messages: MutableList<EMMessage>?) {
        }
        override fun onMessageReceived(msgList: MutableList<EMMessage>?) {
            // The reload runs on the UI thread because it changes views and the adapter's backing
            // list.
            runOnUiThread {
                showConversations(queryConversations())
            }
        }

        override fun onMessageRead(messages: MutableList<EMMessage>?) {
        }

    }

    private fun showConversations(conversations: List<EMConversation>) {
        // The search box shows only when at least one conversation exists.
        binding.setSearchVisible(conversations.isNotEmpty())
        this.conversations.clear()
        this.conversations.addAll(conversations)
        adapter.notifyDataSetChanged()
        // The adapter is attached on the first call only; later calls rely on
        // notifyDataSetChanged.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.adapter = adapter
        }

        // Re-applies the current keyword so a refresh keeps the user's search in place.
        val keyword = binding.etSearch.text?.toString()
        searchAdapter.filter.filter(keyword)
    }

    private fun queryConversations(): List<EMConversation> {
        val conversations = EMClient.getInstance().chatManager().allConversations
        // Keeps only conversations that have a last message whose sender differs from its
        // receiver.
        val newConversations = conversations.filterValues { it -> it.lastMessage != null && it.lastMessage.from != it.lastMessage.to }

        // sort conversations
        val sortedConversations = arrayListOf<Pair<Long, EMConversation>>()
        synchronized(newConversations) {
            for (conversation in newConversations.values) {
                // Conversations with no loaded messages are skipped, even if they have a last
                // message.
                if (conversation.allMessages.size != 0) {
                    sortedConversations.add(Pair(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        // A sort failure is printed and the list is returned in its unsorted order.
        try {
            sortConversations(sortedConversations)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val list = arrayListOf<EMConversation>()
        for (sortedItem in sortedConversations) {
            list.add(sortedItem.second)
        }
        return list
    }


    private fun sortConversations(sortedConversationArrayList: MutableList<Pair<Long, EMConversation>>) {

        // Orders by time descending: for times 100 and 200, p2 > p1 returns 1, so 200 comes first;
        // equal times return 0, and the stable sort keeps their insertion order.
        val comparator = Comparator<Pair<Long, EMConversation>> { p1, p2 ->
            if (p1.first == p2.first) {
                0
            } else if (p2.first > p1.first) {
                1
            } else {
                -1
            }
        }
        Collections.sort(sortedConversationArrayList, comparator)
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftInput() {
        // Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
        // and some view holds focus, since the window token comes from that view.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            return
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, IMConversationListActivity::class.java)
            // A context that is not an Activity has no task to start into, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
