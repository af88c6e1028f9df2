package com.caltezo.otc.c2c.ui.order.detail

import com.caltezo.otc.c2c.bean.C2COrdersMergeData

class OrderDetailContract {
    /**
     * Callbacks for the order detail screen. isNeedPwd tells the listener whether a trade password
     * is needed.
     */
    interface DetailListener {
        fun onOrderLoaded(data: C2COrdersMergeData)
        fun onStateChanged(isNeedPwd: Boolean)
        fun onRefresh()
    }
}
