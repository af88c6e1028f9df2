/*
 * Binds incoming order rows: it colours the total by the order's status and sets the time header.
 * A tap on the row opens the order detail, and a tap on the price copies the order id.
 */
package com.caltezo.otc.chat.ui.message

import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.OrderMessageBinding
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.chat.bean.OKMessage

class ReceiveOrderBinder : BindingItemBinder<OKMessage, OrderMessageBinding>() {
    override fun getVariableId(): Int {
        return BR.message
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_receive_order
    }

    override fun bind(holder: BindingViewHolder<OrderMessageBinding>, item: OKMessage) {
        super.bind(holder, item)
        // Items routed here must carry orderInfo, and a null one throws here. getStatusColor
        // yields a colour resource id, which resources.getColor resolves.
        val orderInfo = item.orderInfo!!
        val color = OrderTextHelper.getStatusColor(orderInfo)
        holder.binding.total.setTextColor(
            holder.itemView.resources.getColor(color)
        )
        MessageTimeHelper.updateMessageTime(adapter, holder.binding.messageTime, holder.adapterPosition, item)
        holder.itemView.setOnClickListener(OrderDetailClickListener(orderInfo))
        holder.binding.price.setOnClickListener(OrderCopyClickListener(orderInfo))
    }
}
