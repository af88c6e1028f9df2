/*
 * Click handler that navigates with ORouter to the order detail route, passing the order's public
 * id as the "orderId" string.
 */
package com.caltezo.otc.chat.ui.message

import android.view.View
import com.caltezo.orouter.ORouter
import com.caltezo.otc.c2c.bean.C2COrder

internal class OrderDetailClickListener(val order: C2COrder) : View.OnClickListener {
    override fun onClick(view: View) {
        ORouter.create(view.context)
            .put("orderId", order.publicOrderId.toString())
            .nav("otc_c2c_order_detail")
    }
}
