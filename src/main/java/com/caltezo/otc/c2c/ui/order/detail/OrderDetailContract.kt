package com.caltezo.otc.c2c.ui.order.detail

import com.caltezo.otc.c2c.bean.C2COrdersMergeData

class OrderDetailContract {
    /**
     * Callbacks for the order detail screen. refreshMerchant tells the listener whether a state
     * change should also reload merchant data.
     */
    interface DetailListener {
        fun onOrderLoaded(data: C2COrdersMergeData)
        fun onStateChanged(refreshMerchant: Boolean)
        fun onRefresh()
    }
}
