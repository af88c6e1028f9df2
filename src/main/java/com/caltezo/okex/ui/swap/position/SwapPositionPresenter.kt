/*
 * Loads the user's swap positions and submits margin adjustments and limit close orders through
 * SwapApiService, then reports each outcome to the attached view. The view reference is set by
 * attachView and cleared by destroy. Every view call is null-safe, so calls made before attachView
 * or after destroy update nothing on screen. Each request callback is built with the presenter as
 * its argument, and detachView passes the same presenter to SubHelper.cancel. When a failure has
 * no usable text, showMessage falls back to a generic error string.
 */
package com.caltezo.okex.ui.swap.position

import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.bean.swap.SwapMarginAdjustReq
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.manager.toAmount
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class SwapPositionPresenter : SwapPositionContract.SwapPositionPresenter {

    /**
     * Nullable so that responses arriving after destroy have no view to touch.
     */
    private var view: SwapPositionContract.SwapPositionView? = null

    override fun attachView(baseView: SwapPositionContract.SwapPositionView) {
        view = baseView
    }

    /**
     * loadType 1 is a full load that empties the list and shows the spinner. Any other value
     * refreshes quietly and leaves the current rows on screen until the response arrives.
     */
    override fun loadPositions(contract: String?, loadType: Int) {
        if (loadType == 1) {
            view?.clearPositions()
            view?.showLoading()
        }

        ServiceManager.getService(SwapApiService::class.java).loadSwapPosition(contract).subscribe(object : HttpCallback<BaseResp<List<SwapPositionBean>>>(this) {
            override fun onResponse(resp: BaseResp<List<SwapPositionBean>>?): Boolean {
                if (loadType == 1) {
                    view?.hideLoading()
                }

                // A response counts as failed when it is missing, has a non-zero code or carries
                // no data. The view is still told it was created so it can leave its loading
                // state, and then the server message, or the generic error, is toasted.
                if (resp == null || resp.code != 0 || resp.data == null) {
                    view?.notifyViewCreated()
                    showMessage(resp?.msg)
                } else {
                    view?.showPositions(resp.data!!)
                }
                return false
            }

            override fun onFail(exception: HttpException?): Boolean {
                if (loadType == 1) {
                    view?.hideLoading()
                }

                showMessage(exception?.okcoinErrorMessage())
                return false
            }
        })
    }

    override fun reload() {
        view?.reloadPositions()
    }


    /**
     * Hides any spinner a pending request left open before passing the presenter to
     * SubHelper.cancel.
     */
    override fun detachView() {
        view?.hideLoading()
        SubHelper.cancel(this)


    }

    override fun submitMarginChange(amount: Double, contract: String, side: Int, type: Int) {
        view?.showLoading()
        val req = SwapMarginAdjustReq().apply {
            // toPlainString avoids exponent notation in the request. For example, 0.0001 becomes
            // BigDecimal "1.0E-4", which is sent as "0.00010" rather than "1.0E-4".
            this.setAmount(amount.toBigDecimal().toPlainString())
            this.setContract(contract)
            this.setSide(side)
            this.setType(type)
        }
        ServiceManager.getService(SwapApiService::class.java).AdjustSwapMargin(req).subscribe(object : HttpCallback<BaseResp<*>>(this) {
            override fun onFail(exception: HttpException?): Boolean {
                view?.hideLoading()
                showMessage(exception?.okcoinErrorMessage())
                return false
            }

            override fun onResponse(resp: BaseResp<*>?): Boolean {
                view?.hideLoading()

                if (resp == null || resp.code != 0) {
                    showMessage(resp?.msg)
                } else {
                    R.string.futures_positons_msg_adjust_margin_success.showToastRes()
                    // After a successful adjustment the positions for the same contract are
                    // reloaded with loadType 1, so the list is cleared and the spinner shows
                    // again.
                    loadPositions(contract, 1)
                }
                return false
            }
        })
    }

    override fun submitClose(swapPositionBean: SwapPositionBean, price: Double, amount: Int, confirm: Int) {
        view?.showLoading()
        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            this.amount = amount
            this.confirm = confirm
            this.contract = swapPositionBean.contract
            // Side 1 is sent as direction 3 and every other side as direction 4. The match, source
            // and type fields below are fixed for every close request.
            this.direction = if (swapPositionBean.side == 1) {
                3
            } else {
                4
            }
            this.match = 0
            this.price = price
            this.source = 1
            this.type = 0
        }
        ServiceManager.getService(SwapApiService::class.java).swapSendFuturesLimitTrade(req).subscribe(object : HttpCallback<BaseResp<SwapBaseFuturesTradeRes>>(this) {
            override fun onFail(exception: HttpException?): Boolean {
                view?.hideLoading()
                showMessage(exception?.okcoinErrorMessage())
                return false
            }

            override fun onResponse(resp: BaseResp<SwapBaseFuturesTradeRes>?): Boolean {
                view?.hideLoading()
                // code is null when resp is null. A null code matches none of the branches, so it
                // ends in showMessage(null) and the generic error.
                val code = resp?.code
                if (code == 0) {
                    R.string.futures_trade_success.showToastRes()

                    // Reload is delegated to the view rather than calling loadPositions directly,
                    // so the view chooses the contract and load type.
                    view?.reloadPositions()
                } else if (code == 40227 || code == 40228) {
                    // 对手委托会造成极端滑点，如需继续请手动输入价格下单
                    if (resp?.data != null) {
                        // The invalid-price dialog receives the original bean, price and amount so
                        // the user can resubmit. If data is null, nothing at all is shown for this
                        // code.
                        view?.showInvalidPriceDialog(swapPositionBean, price, amount)
                    }
                } else if (code == 40202) {
                    // 剩余平仓可开仓量不足%s
                    resp?.data?.apply {
                        // Amount setting 1 shows the open limit as a contract count. Any other
                        // setting converts availableOpen into coin using the position's unitAmount
                        // and lastPrice.
                        val count = if (SwapSettings.getAmount(OKexApp.mApplication) == 1) {
                            "${this.availableOpen} ${OKexApp.mApplication.getString(R.string.futures_available_cont)}"
                        } else {

                            swapPositionBean.coinName + toAmount(swapPositionBean.unitAmount, this.availableOpen.toDouble(), swapPositionBean.lastPrice)
                        }
                        val string = OKexApp.mApplication.getString(R.string.swap_max_can_open, count)
                        string.showToastText()
                    }
                } else if (code == 40203) {
                    //剩余张获仓位张数不足%s
                    resp?.data?.apply {
                        // Same choice as for the open limit, but the contract unit uses the zhang
                        // string and the message uses the close-limit text.
                        val count = if (SwapSettings.getAmount(OKexApp.mApplication) == 1) {
                            "${this.availableOpen} ${OKexApp.mApplication.getString(R.string.zhang)}"
                        } else {
                            swapPositionBean.coinName + toAmount(swapPositionBean.unitAmount, this.availableOpen.toDouble(), swapPositionBean.lastPrice)
                        }
                        val string = OKexApp.mApplication.getString(R.string.swap_max_can_close, count)
                        string.showToastText()
                    }
                } else if (code == 40224) {
                    // 委托价格不能高于%s
                    resp?.data?.apply {
                        // The server's price limit is converted into the display currency, then
                        // truncated to the contract's price precision and prefixed with the
                        // currency mark. For example, a limit of 100 at rate 7 is formatted from
                        // 700.
                        val price = "${SwapSettings.getCurrencyMark(view?.getAppContext())}${formatTruncated(FuturesCoinManager.getPricePrecisionByName(swapPositionBean.contract), this.priceLimit * ExchangeRateHelper.getExchangeRate())}"
                        val string = OKexApp.mApplication.getString(R.string.swap_top_limit, price)
                        string.showToastText()
                    }
                } else if (code == 40225) {

                    // 不能低于%s
                    resp?.data?.apply {
                        val price = "${SwapSettings.getCurrencyMark(view?.getAppContext())}${formatTruncated(FuturesCoinManager.getPricePrecisionByName(swapPositionBean.contract), this.priceLimit * ExchangeRateHelper.getExchangeRate())}"
                        val string = OKexApp.mApplication.getString(R.string.swap_bottom_limit, price)
                        string.showToastText()
                    }
                } else {
                    // Any other non-zero code shows the server's own message.
                    showMessage(resp?.msg)
                }
                return false
            }
        })
    }

    private fun showMessage(s: String?) {
        // Null, empty and whitespace-only messages all fall back to err_common.
        if (s.isNullOrBlank()) {
            R.string.err_common.showToastRes()
        } else {
            s?.let { it.showToastText() }
        }
    }

    /**
     * After this, every pending callback's view call becomes a no-op.
     */
    override fun destroy() {
        view?.showError()
        view = null
    }

}
