/*
 * Groups the model, presenter and view interfaces for the futures position screen. The view gets a
 * success and a failure callback for each of four requests: user info, holdings, market close-all
 * and cancel-all. The cancel-all success also carries the close-all request, its result and the
 * ticker, so the view can finish the two-step close without keeping its own state.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

class FuturesPositionContract {
    /**
     * Adds nothing to ReloadListener, so a model only has to supply reload.
     */
    interface Model : ReloadListener

    interface Presenter : com.caltezo.core.base.Presenter<View2>

    interface View2 : MvpView {
        fun showUserInfo(response: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>)
        fun onUserInfoFailed(e: HttpException?)
        fun showHolding(response: BaseResp<List<NewFuturesHoldingResp>>)
        fun onHoldingFailed(e: HttpException?)
        fun onMarketCloseAllSuccess(resp: BaseResp<FutureDealAllRequest.FutureDealAllRes>,
                                    req: FutureDealAllRequest.FutureDealAllReq, ticker: FutureTickerBean.Ticker)

        fun onMarketCloseAllFailed(e: HttpException?)
        fun onCancelOrderAllSuccess(resp: BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>,
                                    req: FutureDealAllRequest.FutureDealAllReq, res: FutureDealAllRequest.FutureDealAllRes,
                                    ticker: FutureTickerBean.Ticker)

        fun onCancelOrderAllFailed(e: HttpException?)
        fun refreshPositions()
    }
}
