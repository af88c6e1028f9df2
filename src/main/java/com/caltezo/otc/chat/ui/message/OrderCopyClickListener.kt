/*
 * Click handler that hands the order's public id, as a string, to ViewUtils.copyText and then
 * shows a confirmation toast from a string resource.
 */
package com.caltezo.otc.chat.ui.message

import android.view.View
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.util.ViewUtils
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrder

internal class OrderCopyClickListener(val order: C2COrder) : View.OnClickListener {
    override fun onClick(view: View) {
        ViewUtils.copyText(view.context, order.publicOrderId.toString())
        R.string.otc_order_pay_account_copy_toast.showToastRes()
    }
}
