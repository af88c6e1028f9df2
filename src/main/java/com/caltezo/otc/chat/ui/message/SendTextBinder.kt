/*
 * Binds outgoing text rows. MessageItemBinder drives the progress and retry views from the send
 * status, and the retry view resends the message. This class supplies the two views, the layout
 * and the time header.
 */
package com.caltezo.otc.chat.ui.message

import android.view.View
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.TextStatusMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

class SendTextBinder : MessageItemBinder<TextStatusMessageBinding>() {
    override fun getProgressView(holder: BindingViewHolder<TextStatusMessageBinding>): View? {
        return holder.binding.progress
    }

    override fun getFailView(holder: BindingViewHolder<TextStatusMessageBinding>): View? {
        return holder.binding.retry
    }

    override fun getVariableId(): Int {
        return BR.message
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_send_text
    }

    override fun bind(holder: BindingViewHolder<TextStatusMessageBinding>, item: OKMessage) {
        super.bind(holder, item)
        // Runs after super.bind, which has already registered the send status callback and set the
        // views.
        MessageTimeHelper.updateMessageTime(adapter, holder.binding.time, holder.adapterPosition, item)
    }
}
