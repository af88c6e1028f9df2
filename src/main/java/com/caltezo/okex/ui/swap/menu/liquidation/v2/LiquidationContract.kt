/*
 * Declares the liquidation screen's MVP roles: a model with two paged fetches for the same
 * contract, a view with a success and a failure callback for each fetch plus a loading hook, and a
 * presenter bound to that view.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * What: 爆仓MVP契约
 */
class LiquidationContract {
    interface Model : ReloadListener {
        fun fetchHaveNot(
            page: Int,
            contract: String,
            callback: (BaseResp<SwapLiquidationResponse>, page: Int) -> Unit,
            failedCallback: (ex: HttpException) -> Unit)

        fun fetchYet(
            page: Int,
            contract: String,
            callback: (BaseResp<SwapLiquidationResponse>, page: Int) -> Unit,
            failedCallback: (ex: HttpException) -> Unit)
    }

    /**
     * Success callbacks receive the page that was requested alongside the response.
     */
    interface View2 : MvpView {
        fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun haveNotFailedCallback(ex: HttpException)

        fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun yetFailedCallback(ex: HttpException)

        fun showLoading6()
    }

    interface Presenter : BasePresenter<View2>
}
