/*
 * Groups the history screen's roles: Model fetches records by type and reports data or an error
 * code and message, Presenter adds loadHistory to the core presenter bound to View2, and View2
 * receives the list and the signal to end refreshing.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.biz.net.ws.LegalHistoryResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener

class RechargeHistoryContract {
    interface Model : ReloadListener {
        fun fetchHistory(type: Int,
                         callback: (resp: LegalHistoryResp<BaseLegalHistoryData>) -> Unit,
                         errorCallback: (code: Int, msg: String) -> Unit)
    }

    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun loadHistory()
    }

    interface View2 : MvpView {
        fun showHistory(list: List<BaseLegalHistoryData>)

        fun stopRefresh()
    }
}
