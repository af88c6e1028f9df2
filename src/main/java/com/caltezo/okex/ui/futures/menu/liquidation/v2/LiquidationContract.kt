/*
 * Declares the three roles of the liquidation screen. The model runs two paged order loads, the
 * presenter wires each load to one success method and one failure method of View2, and every
 * success callback gets back the page number it was asked for.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

class LiquidationContract {
    interface View2: MvpView {
        fun setupWindow() // 配置窗口
        fun haveNotCallback(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>, page: Int)
        fun haveNotFailedCallback(ex: HttpException)
        fun yetCallback(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>, page: Int)
        fun yetFailedCallback(ex: HttpException)
    }

    /**
     * Both loads take the same arguments and differ only in the request the implementation builds.
     */
    interface Model: ReloadListener {
        fun loadBlastOrders(page: Int, contractId: Long,
                            callback: (BaseResp<BlastOrdersRequest.BlastOrderRes>, Int) -> Unit,
                            failedCallback: (HttpException) -> Unit)

        fun loadBlastOrdersAlt(page: Int,contractId: Long,
                               callback: (BaseResp<BlastOrdersRequest.BlastOrderRes>, Int) -> Unit,
                               failedCallback: (HttpException) -> Unit)

    }

    interface Presenter: com.caltezo.core.base.Presenter<View2> {

    }
}
