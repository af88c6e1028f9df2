/*
 * Fallback binder for messages with no dedicated row type. It inflates a plain layout and leaves
 * all filling to the parent bind, with no time header, status views or click handling.
 */
package com.caltezo.otc.chat.ui.message

import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.TextMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

class UnknownMessageBinder : BindingItemBinder<OKMessage, TextMessageBinding>() {
    override fun getVariableId(): Int {
        return BR.message
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_unknown_message_type
    }

    override fun bind(holder: BindingViewHolder<TextMessageBinding>, item: OKMessage) {
        super.bind(holder, item)
    }
}
