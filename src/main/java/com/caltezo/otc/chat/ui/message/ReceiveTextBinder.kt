/*
 * Binds incoming text rows. The parent bind fills the layout from the message, then the shared
 * helper decides from the nearest earlier message row whether this row shows a time header. There
 * is no status or click handling.
 */
package com.caltezo.otc.chat.ui.message

import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.NameTextMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

class ReceiveTextBinder : BindingItemBinder<OKMessage, NameTextMessageBinding>() {
    override fun getVariableId(): Int {
        return BR.message
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_receive_text
    }

    override fun bind(holder: BindingViewHolder<NameTextMessageBinding>, item: OKMessage) {
        super.bind(holder, item)
        MessageTimeHelper.updateMessageTime(adapter, holder.binding.time, holder.adapterPosition, item)

    }
}
