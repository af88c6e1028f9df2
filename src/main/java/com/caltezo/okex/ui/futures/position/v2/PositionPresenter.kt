/*
 * Forwards futures position requests from the screen to a lazily created FuturesPositionModel and
 * returns each result through callbacks bound to the attached view. attachView must run first,
 * since every other method reads mView. Ticker results are the exception and go to caller-supplied
 * callbacks.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

class PositionPresenter : FuturesPositionContract.Presenter {

    /**
     * Reading this before attachView throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: FuturesPositionContract.View2

    /**
     * Built on first access, so destroy or detachView creates the model if nothing has loaded yet.
     */
    private val mModel by lazy { FuturesPositionModel() }

    override fun attachView(view: FuturesPositionContract.View2) {
        mView = view
    }

    override fun reload() {
        mView.refreshPositions()
    }

    override fun destroy() {
        mModel.reload()
    }

    override fun detachView() {
        // Makes the same model call as destroy, then hides the view's loading indicator.
        mModel.reload()
        mView.hideLoading()
    }

    fun loadUserInfo() {
        // The bound references capture mView at this moment, so a later attachView does not
        // redirect a result that is still pending.
        mModel.loadUserInfo(mView::showUserInfo, mView::onUserInfoFailed)
    }

    fun loadHolding(symbol: String) {
        mModel.loadHolding(symbol, mView::showHolding, mView::onHoldingFailed)
    }

    fun loadTicker(symbol: String, callback: (BaseResp<FutureTickerBean.FutureTickerResp>) -> Unit, failedCallback: (HttpException?) -> Unit) {
        // Unlike the other loads, results go to the caller's callbacks rather than to the view.
        mModel.loadTicker(symbol, callback, failedCallback)
    }

    fun requestToCloseAll(req: FutureDealAllRequest.FutureDealAllReq, ticker: FutureTickerBean.Ticker) {
        mModel.marketCloseAll(req, ticker, mView::onMarketCloseAllSuccess, mView::onMarketCloseAllFailed)
    }

    fun cancelAllOrder(req: FutureDealAllRequest.FutureDealAllReq, resp: FutureDealAllRequest.FutureDealAllRes, ticker: FutureTickerBean.Ticker) {
        mModel.cancelOrderAll(req, resp, ticker, mView::onCancelOrderAllSuccess, mView::onCancelOrderAllFailed)
    }
}
