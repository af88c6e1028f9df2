/*
 * Shows the message history of a one-to-one chat from the Hyphenate SDK in a RecyclerView, with
 * older pages added by pull-to-refresh. initView sets up the toolbar, list and binders, then
 * initConversation opens the conversation and resolves the peer's UserInfo, from cache or the
 * server. Only after that does it load the first page on an io thread and hand it to setupContent.
 * IMMessageManager listener callbacks reload the whole list from the conversation and may scroll
 * to the end. messageList is the adapter's backing list, and the shown code changes it only inside
 * main-thread callbacks.
 */
package com.caltezo.otc.chat.ui

import me.drakeet.multitype.ItemViewBinder
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.core.base.OKBaseFragment
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.showCustomToast
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.SmoothLinearLayoutManager
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.net.IMApiService
import com.caltezo.otc.R
import com.caltezo.otc.binding.MessageListBinding
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.manager.IMMessageManager
import com.caltezo.otc.chat.ui.message.ReceiveImageBinder
import com.caltezo.otc.chat.ui.message.ReceiveOrderBinder
import com.caltezo.otc.chat.ui.message.ReceiveTextBinder
import com.caltezo.otc.chat.ui.message.SendImageBinder
import com.caltezo.otc.chat.ui.message.SendTextBinder
import com.caltezo.otc.chat.ui.message.UnknownMessageBinder
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.Linker
import me.drakeet.multitype.MultiTypeAdapter

class ChatMessageListFragment : OKBaseFragment(),
        SwipeRefreshLayout.OnRefreshListener, IMMessageManager.IMMessageListener {

    /**
     * Peer's IM id taken from the arguments; it is also the conversation id and the sender that
     * incoming messages are filtered by.
     */
    private lateinit var toUserName: String

    private lateinit var mConversation: EMConversation
    private lateinit var mBinding: MessageListBinding
    private var isLoading = false
    /**
     * Holds only the current full reload from loadMessages, so a newer reload cancels an older one
     * before its result can overwrite the list.
     */
    private var disposable: Disposable? = null
    /**
     * Set once the peer is resolved; every loader reads it when wrapping messages, so no loader
     * may run before initConversation's callback assigns it.
     */
    private lateinit var mToUserInfo: UserInfo

    val logTag = "IMCHAT"
    override fun getLayoutResId() = R.layout.fg_message_list

    /**
     * Page size for pull-to-refresh paging of older messages.
     */
    private val morePageSize = 20 //每页读取的消息条数
    /**
     * Page size for the first read from the local database.
     */
    private val firstPageSize = 50

    private val messageList = mutableListOf<OKMessage>()
    /**
     * The adapter wraps messageList itself, so every change to that list must be followed by a
     * matching notify call.
     */
    private val adapter = MultiTypeAdapter(messageList)

    companion object {

        // Stores the peer id under the key that initView reads back.
        fun newInstance(toUserName: String): ChatMessageListFragment {
            return ChatMessageListFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_USER_NAME", toUserName)
                }
            }
        }
    }

    /**
     * Maps a message to an index into the binder array registered in initView, so the order there
     * must match. A received non-order text gives 3 (ReceiveTextBinder) and a sent image gives 4
     * (SendImageBinder). The order check comes before direction, so a sent order text also gives
     * 1. Types other than text and image give 0 (UnknownMessageBinder).
     */
    private object MessageTypeResolver : Linker<OKMessage> {
        override fun index(position: Int, message: OKMessage): Int {
            val sent: Boolean = message.direct == EMMessage.Direct.SEND

            return when {
                message.type == EMMessage.Type.TXT -> if (message.isOrderMessage()) 1 else if (sent) 2 else 3
                message.type == EMMessage.Type.IMAGE -> if (sent) 4 else 5
                else -> 0
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments, so it must be built through
        // newInstance.
        toUserName = arguments!!.getString("EXTRA_USER_NAME")
        mBinding = DataBindingUtil.bind(view)!!
        //actionbar
        val activity = (activity as AppCompatActivity)
        activity.setSupportActionBar(mBinding.toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowHomeEnabled(false)
        activity.supportActionBar?.title = ""
        //toolbar title
        mBinding.toolbarTitle.text = ""
        //recyclerview
        mBinding.messageList.run {
            val myLayoutManager = SmoothLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // Keeps a short conversation anchored at the bottom, next to the newest message.
            myLayoutManager.stackFromEnd = true
            layoutManager = myLayoutManager
            // Turns off the change animation so rows rebound by onMessageChanged redraw at once.
            itemAnimator!!.changeDuration = 0L
        }
        //adapter
        adapter.run {
            // One class registered to six binders; the linker's returned index 0..5 picks from
            // them in this listed order.
            register(OKMessage::class.java)
                    .to(UnknownMessageBinder() as ItemViewBinder<OKMessage, *>,
                            ReceiveOrderBinder() as ItemViewBinder<OKMessage, *>,
                            SendTextBinder() as ItemViewBinder<OKMessage, *>,
                            ReceiveTextBinder() as ItemViewBinder<OKMessage, *>,
                            SendImageBinder() as ItemViewBinder<OKMessage, *>,
                            ReceiveImageBinder() as ItemViewBinder<OKMessage, *>)
                    .withLinker(MessageTypeResolver)
        }

        // The adapter is attached to the RecyclerView later, in setupContent, once the first
        // content exists.
        initConversation()
        //swiperefreshlayout
        mBinding.refreshLayout.setOnRefreshListener(this)

        // Hides the keyboard on the first touch of the list; returning false leaves the event to
        // the RecyclerView so scrolling still works.
        mBinding.messageList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                (activity.currentFocus)?.run {
                    ViewUtils.hideSoftInput(activity, this)
                }
            }
            false
        }

        // Paired with removeListener in onDestroy.
        IMMessageManager.instance.addListener(this)
    }

    private fun initConversation() {
        // The final true creates the conversation if none exists, so a brand-new chat still gets a
        // usable object.
        mConversation = EMClient.getInstance().chatManager().getConversation(toUserName, EMConversation.EMConversationType.Chat, true)
        mConversation.markAllMessagesAsRead()
        //视图初始化
        loadUserInfo(toUserName) { isFromServer, userInfo ->
            if (userInfo == null) {
                Log.e(logTag, "loadFromUserInfo failed")
                // Without peer info the messages cannot be wrapped, so the screen is closed.
                activity.finish()
            } else {
                mToUserInfo = userInfo
                mBinding.toolbarTitle.text = mToUserInfo.run {
                    OrderTextHelper.instance.buildNameWithBadge(mToUserInfo, true)
                }

                val messagesDisposable = Observable.just(mConversation)
                        .map {
                            val allMessages = mConversation.allMessages
                            val lastMessageId = mConversation.lastMessage?.msgId
                            Log.i(logTag, "initConversation() allMessages:${allMessages?.size}  allMsgCount:${mConversation.allMsgCount} lastMsgId:${lastMessageId}")

                            val newList = mutableListOf<EMMessage>()
                            // If memory already holds at least 51 messages, they are used as they
                            // are. Otherwise up to 50 are read from the database before the last
                            // message's id, and lastMessage itself is appended at the end.
                            // Example: 1 cached message and allMsgCount 120 give 50 from the
                            // database plus the last message, 51 rows.
                            if (mConversation.allMsgCount > 0) {
                                if (allMessages.size >= firstPageSize + 1) {//已经读取了消息
                                    newList.addAll(allMessages)
                                } else {
                                    newList.addAll(mConversation.loadMoreMsgFromDB(lastMessageId, firstPageSize))
                                    newList.add(mConversation.lastMessage)
                                }
                            }

                            // Attaches the peer's info to each message for the received-message
                            // binders.
                            newList.map { OKMessage(it).setReceivedMessageUserInfo(mToUserInfo) }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setupContent(it)
                        }, {
                            Log.e(logTag, "RxError:${it.message}")
                        })
                addDisposable(messagesDisposable)
            }
        }
    }

    /**
     * The Boolean passed to the callback is true when the answer came from the server. A cache hit
     * calls back synchronously and returns before any request is made. A failed or invalid
     * response yields null, which initConversation treats as fatal. Reads mConversation, so it
     * must run after that field is set.
     */
    private fun loadUserInfo(toUserName: String, callback: (Boolean, UserInfo?) -> Unit) {

        //fromLocal
        val cacheToUserInfo = IMMessageManager.instance.getUserInfoFromConversation(mConversation)
        if (cacheToUserInfo != null) {
            callback(false, cacheToUserInfo)
            return
        }

        //fromRemote
        val userInfoDisposable = ServiceManager.getService(IMApiService::class.java).getUserInfoByIMId(toUserName)
                .map {
                    if (it.isSucceedAndDataValid) {
                        it.data
                    } else {
                        null
                    }
                }
                .subscribe({
                    callback(true, it)
                }, {
                    callback(true, null)
                })
        addDisposable(userInfoDisposable)
    }

    /**
     * Attaches the adapter on first use, then replaces the whole list and redraws every row.
     */
    private fun setupContent(messageList: List<OKMessage>) {
        Log.i(logTag, "setupContent--size:${messageList.size} allMsgCount:${mConversation.allMsgCount}")
        if (mBinding.messageList.adapter == null) {
            mBinding.messageList.adapter = adapter
        }
        this.messageList.clear()
        this.messageList.addAll(messageList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the whole list from the messages the conversation currently holds in memory. If
     * memory is empty, it falls back to a first-page read from the database. It cancels any reload
     * still in flight, so only the latest result reaches the screen. The callback runs on the main
     * thread after the adapter has been notified.
     */
    private fun loadMessages(callback: (List<OKMessage>) -> Unit) {
        disposable?.let {
            it.dispose()
        }
        disposable = Observable.just(mConversation)
                .map {
                    val lastMessageId = mConversation.lastMessage?.msgId
                    // A conversation with no last message yields an empty list, which clears the
                    // screen.
                    if (lastMessageId.isNullOrEmpty()) {
                        listOf()
                    } else {
                        var allMessages = mConversation.allMessages
                        if (allMessages.size <= 0) {
                            allMessages = mConversation.loadMoreMsgFromDB(lastMessageId, firstPageSize)
                        }
                        allMessages.map { OKMessage(it).setReceivedMessageUserInfo(mToUserInfo) }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ messageList ->
                    this@ChatMessageListFragment.messageList.clear()
                    this@ChatMessageListFragment.messageList.addAll(messageList)
                    adapter.notifyDataSetChanged()

                    Log.i(logTag, "reload-->size:${messageList.size} allMsgCount:${mConversation.allMsgCount}")
                    callback(messageList)
                }, {
                    Log.e(logTag, "reload RxError:${it.message}", it)
                    // Error and completion both release the subscription; Observable.just
                    // completes right after its single item.
                    disposable?.let {
                        it.dispose()
                    }
                }, {
                    disposable?.let {
                        it.dispose()
                    }
                })
    }

    /**
     * Compares the adapter position of the last attached child with the last adapter index.
     * Example: with 30 items and the bottom child at position 29, this returns true. Returns false
     * when no child is laid out.
     */
    private fun isScrolledToEnd(): Boolean {
        val recyclerView = mBinding.messageList
        val childCount: Int = recyclerView.childCount
        if (childCount > 0) {
            val lastChildView: View = recyclerView.getChildAt(childCount - 1)
            val currentAdapterPosition: Int = recyclerView.getChildAdapterPosition(lastChildView)
            val lastAdapterPosition: Int = adapter.itemCount - 1

            Log.i(logTag, "isScrolledToEnd() currentAdapterPosition:${currentAdapterPosition} lastAdapterPosition:${lastAdapterPosition} childCount:${childCount}")

            return lastAdapterPosition == currentAdapterPosition
        }

        return false
    }

    /**
     * Waits 500 ms so the layout from a preceding notify has finished first; with 0 or 1 items the
     * target is not above 0, so nothing scrolls.
     */
    private fun postScrollToEnd(smooth: Boolean) {
        mBinding.messageList.postDelayed({
            val targetPosition = adapter.itemCount - 1

            Log.i(logTag, "postScrollToEnd--->targetPosition:${targetPosition}")

            if (targetPosition > 0) {
                if (smooth) {
                    mBinding.messageList.smoothScrollToPosition(targetPosition)
                } else {
                    mBinding.messageList.scrollToPosition(targetPosition)
                }
            }
        }, 500)
    }

    /**
     * Reads up to 20 messages older than startMsgId on an io thread and delivers them on the main
     * thread. Passes null to the callback on error.
     */
    private fun loadMoreMessages(startMsgId: String, resultCallback: (List<OKMessage>?) -> Unit) {
        val moreDisposable = Flowable.just(startMsgId)
                .map {
                    val beforeList = mConversation.loadMoreMsgFromDB(startMsgId, morePageSize)
                    ArrayList(beforeList.map { OKMessage(it).setReceivedMessageUserInfo(mToUserInfo) })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    resultCallback(it)
                }, {
                    resultCallback(null)
                })
        addDisposable(moreDisposable)
    }

    override fun onRefresh() {
        loadMoreLocalMessages()
    }

    /**
     * When the adapter is empty, the spinner stops. If allMsgCount is also 0, the toast shows.
     * Otherwise the itemCount > 0 guard blocks paging.
     */
    private fun loadMoreLocalMessages() {
        Log.i(logTag, "loadMoreLocalMessage-->mIsLoading:${isLoading}  itemCount:${adapter.itemCount} allMsgCount:${mConversation.allMsgCount}")
        if (adapter.itemCount == 0) {
            mBinding.refreshLayout.isRefreshing = false
        }

        // Every local message is already shown; the toast is placed below the status bar and
        // action bar plus 16 dp.
        if (adapter.itemCount >= mConversation.allMsgCount) {//已取出全部本地消息
            mBinding.refreshLayout.isRefreshing = false
            val topMargin = ViewUtils.getStatusBarHeight(activity) + ViewUtils.getActionBarHeight(activity) + 16.0f.dpToPx(activity)
            showCustomToast(R.string.otc_im_no_more_messages, Gravity.TOP, 0, topMargin)
        } else {
            if (adapter.itemCount > 0 && !isLoading) {
                //加载更多消息
                val firstMessageId = messageList[0].messageId
                loadMoreMessages(firstMessageId) {
                    mBinding.refreshLayout.isRefreshing = false
                    isLoading = false
                    it?.takeIf { it.isNotEmpty() }?.also {
                        // Prepending with a range insert keeps existing rows in place. The scroll
                        // then targets the last new row, the one just above the old top. Example:
                        // 20 older messages give an insert at 0..19 and a scroll to 19.
                        messageList.addAll(0, it)
                        adapter.notifyItemRangeInserted(0, it.size)
                        mBinding.messageList.postDelayed({
                            mBinding.messageList.smoothScrollToPosition(it.size - 1)
                        }, 300)
                    }
                }
            }
        }
    }

    /**
     * Reloads so the sent message appears, then scrolls smoothly to it.
     */
    override fun onMessageSent(message: EMMessage) {
        Log.i(logTag, "onSendMessage-->msgId:${message.msgId}")
        loadMessages {
            postScrollToEnd(true)
        }
    }

    override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
        Log.i(logTag, "onCmdMessageReceived:${messages.size}")
    }

    override fun onMessageReceived(messages: MutableList<EMMessage>) {
        Log.i(logTag, "onMessageReceived:${messages.size}  msgId:${messages[0].msgId}  allMsgCount:${mConversation.allMsgCount}")
        //过滤
        messages.filter {
            it.chatType == EMMessage.ChatType.Chat
                    && toUserName == it.from
        }.forEach {
            mConversation.markMessageAsRead(it.msgId)
        }

        // Captured before the reload so a user reading older history is not pulled to the bottom.
        val shouldScrollToEnd: Boolean = isScrolledToEnd()
        loadMessages {
            if (shouldScrollToEnd) {
                postScrollToEnd(true)
            }
        }
    }

    override fun onMessageDelivered(messages: MutableList<EMMessage>) {
        Log.i(logTag, "onMessageDelivered:${messages.size}")
        // Reload with an empty callback, only to refresh the rows' delivery state.
        loadMessages {

        }
    }

    override fun onMessageRead(messages: MutableList<EMMessage>) {
        Log.i(logTag, "onMessageRead:${messages.size}")
    }

    override fun onMessageRecalled(messages: MutableList<EMMessage>) {
        Log.i(logTag, "onMessageRecalled:${messages.size}")
    }

    override fun onMessageChanged(message: EMMessage, change: Any?) {
        Log.i(logTag, "onMessageChanged:${message}")

        // Rebinds only the first row whose id matches. The return inside the inline forEachIndexed
        // exits onMessageChanged itself. With no match, nothing is redrawn.
        this@ChatMessageListFragment.messageList.forEachIndexed { index, okMessage ->
            if (okMessage.messageId == message.msgId) {
                adapter.notifyItemChanged(index)
                Log.i(logTag, "onMessageChanged-->notifyItemChanged:${index}")
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels a pending full reload and stops callbacks to this destroyed fragment.
        disposable?.dispose()
        IMMessageManager.instance.removeListener(this)
    }
}
