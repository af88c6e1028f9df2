/*
 * Base binder for outgoing message rows that shows send progress or a retry control based on the
 * message's status. Each bind runs the parent bind and then updateSendStatus. updateSendStatus
 * registers a status callback on the underlying EMMessage and sets the progress and fail views
 * that the subclass returns. Callback events and the retry click both ask the adapter to redraw
 * the row, so the next bind re-reads the status and updates the views.
 */
package com.caltezo.otc.chat.ui.message

import android.support.v7.widget.RecyclerView
import android.databinding.ViewDataBinding
import android.util.Log
import android.view.View
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage
import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.manager.IMMessageManager
import java.util.HashMap

abstract class MessageItemBinder<B : ViewDataBinding> : BindingItemBinder<OKMessage, B>() {
    private val TAG: String = "IMCHAT"

    override fun bind(holder: BindingViewHolder<B>, item: OKMessage) {
        super.bind(holder, item)
        updateSendStatus(holder, item)

    }

    private val pendingCallbacks = HashMap<String, EMCallBack>()

    private fun updateSendStatus(holder: BindingViewHolder<B>, item: OKMessage) {
        // The callbacks below log the position captured at bind time and refresh the holder's current one.
        val position = holder.adapterPosition
        // Every bind installs a new callback on the same EMMessage. Each event posts to the item
        // view so that notifyItemChanged runs on the UI thread. It reads adapterPosition again at
        // that moment and drops the refresh when the holder has no position.
        item.message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                Log.d(TAG, "onSuccess() position:$position  msgId:${item.messageId}")
                holder.itemView.post {
                    holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapter.notifyItemChanged(it) }
                }
            }

            override fun onProgress(progress: Int, status: String) {
                Log.d(TAG, "onProgress() progress:$progress  STATUS:$status  position:$position  msgId:${item.messageId}")
                holder.itemView.post {
                    holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapter.notifyItemChanged(it) }
                }
            }

            override fun onError(code: Int, error: String) {
                Log.d(TAG, "onError() code:$code error:$error  position:$position  msgId:${item.messageId}")
                holder.itemView.post {
                    holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapter.notifyItemChanged(it) }
                }

            }
        })

        //根据状态处理按钮
        when (item.status) {
            EMMessage.Status.CREATE, EMMessage.Status.INPROGRESS -> {
                // getProgressView and getFailView may return null, and the ?. calls then leave
                // that part of the layout untouched.
                getProgressView(holder)?.visibility = View.VISIBLE
                getFailView(holder)?.visibility = View.GONE
            }
            EMMessage.Status.SUCCESS -> {
                getProgressView(holder)?.visibility = View.GONE
                getFailView(holder)?.visibility = View.GONE
            }
            EMMessage.Status.FAIL -> {
                getProgressView(holder)?.visibility = View.GONE
                getFailView(holder)?.visibility = View.VISIBLE
                // The click resets the status to CREATE through resend, so the immediate redraw
                // lands in the CREATE branch: progress is shown and the fail view is hidden.
                getFailView(holder)?.setOnClickListener {
                    resend(item.message)
                    adapter.notifyItemChanged(holder.adapterPosition)
                }
            }
        }
    }

    /**
     * The status goes back to CREATE before the message is sent again through
     * IMMessageManager.sendMessage.
     */
    fun resend(message: EMMessage) {
        message.status = EMMessage.Status.CREATE
        IMMessageManager.sendMessage(message)
    }

    /**
     * Subclasses return the row's progress indicator, or null when the layout has none.
     */
    abstract fun getProgressView(holder: BindingViewHolder<B>): View?

    abstract fun getFailView(holder: BindingViewHolder<B>): View?

    override fun onViewAttachedToWindow(holder: BindingViewHolder<B>) {
        super.onViewAttachedToWindow(holder)
    }
}
