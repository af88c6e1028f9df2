/*
 * Binds outgoing image rows on top of MessageItemBinder, which shows the progress view while
 * sending and the retry view on failure. This class supplies those two views and the layout, sets
 * the time header, and opens the image viewer when the image is tapped.
 */
package com.caltezo.otc.chat.ui.message

import android.view.View
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.ImageRetryMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

class SendImageBinder : MessageItemBinder<ImageRetryMessageBinding>() {

    override fun getProgressView(holder: BindingViewHolder<ImageRetryMessageBinding>): View? {
        return holder.binding.progress
    }

    override fun getFailView(holder: BindingViewHolder<ImageRetryMessageBinding>): View? {
        return holder.binding.retry
    }

    override fun getVariableId(): Int {
        return BR.message
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_send_image
    }

    override fun bind(holder: BindingViewHolder<ImageRetryMessageBinding>, item: OKMessage) {
        super.bind(holder, item)
        // super.bind has already applied the send status views and callback when the header is
        // set.
        MessageTimeHelper.updateMessageTime(adapter, holder.binding.time, holder.adapterPosition, item)
        holder.binding.image.setOnClickListener(SendImageClickListener(item))


    }
}
