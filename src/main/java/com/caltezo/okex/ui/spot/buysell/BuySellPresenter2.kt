/*
 * Presenter for the spot buy/sell screen that, whenever a coin pair changes, first asks the order
 * requester for call-auction data and then shows either an auction countdown with a depth
 * subscription or the normal ticker view. Pairs already seen in continuous trading are cached in
 * auctionFlags so later selections skip the auction request. The Handler is created in attachView
 * and cleared in destroy, and the auction error path posts its fallback through it. Balance
 * requests pick the currency from the current symbol according to tradeType.
 */
package com.caltezo.okex.ui.spot.buysell

import android.os.Handler
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class BuySellPresenter2 : BuySellPresenter() {
    /**
     * Keyed by productId; a missing key reads as false, so the first selection of any pair always
     * fetches auction data, and the value only becomes true after a response reports tradingMode
     * "3".
     */
    private val auctionFlags = HashMap<Int, Boolean>()//记录币对是否进入连续交易模式，true表示已进入连续交易，无需再判断是否开盘，否则就需要开盘
    private var handler: Handler? = null
    override fun attachView(baseView: BuySellContract.View2) {
        super.attachView(baseView)
        // A no-argument Handler binds to the looper of the thread calling attachView, so callbacks
        // posted to it run on that thread.
        handler = Handler()
    }

    override fun subscribeBalance(callback: (BalanceBean.Resp) -> Unit) {
        // The symbol is split on '_': type 1 takes the second part and type 2 the first, e.g.
        // "btc_usdt" gives "usdt" for type 1 and "btc" for type 2. currentCoin must be non-null
        // for these types or the !! throws.
        when (tradeType) {
            1 -> currentCoin!!.symbol.split('_')[1]
            2 -> currentCoin!!.symbol.split('_')[0]
            else -> ""
        }.apply {
            orderRequester.fetchBalance(this, object : SpotTradeApi.BalanceListener {
                override fun onBalanceResult(resp: BaseResp<BalanceBean.Resp>?) {
                    // A null resp falls into the else branch and shows a null message.
                    when (resp?.code) {
                        0 -> {
                            callback(resp.data)
                        }
                        // Code 1014 shows the server message and then logs the account out.
                        1014 -> {
                            view?.showMessage(resp.msg)
                            AccountManager.getInstance().logout()
                        }
                        else -> {
                            view?.showMessage(resp?.msg)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

            })
        }
    }

    override fun subscribeCoinPairs(callBack: (CoinPairsBean.CoinPairsResp) -> Unit) {
        CoinPairsManager.queryOnlinePairs {
            callBack.invoke(it)
        }
    }

    override val marketType: String
        get() = "1"

    override fun onCoinChanged(item: CoinPairsBean.CoinPairsItem) {
        // Cached continuous-trading pairs go straight to the ticker view without any request.
        if (auctionFlags[item.productId] ?: false) { //集合竞价结束
            updateCoin(item)
        } else { //拉取集合竞价数据
            orderRequester.fetchCallAuction(item.productId, { resp ->
                when (resp.code) {
                    0 -> {
                        // Drops responses that arrive after the user has switched pairs, or when
                        // no coin is current, so a stale auction state is not drawn over the new
                        // pair.
                        if (currentCoin == null || resp.data.symbol != currentCoin!!.symbol) {
                            return@fetchCallAuction
                        }
                        // Reset before the mode check; mode "3" overwrites it to true below, and
                        // any unrecognised mode leaves it false so the next selection fetches
                        // again.
                        auctionFlags[item.productId] = false
                        view?.showSummary(resp.data.matchPrice.toString(), "0%", 1.0)
                        when (resp.data.tradingMode) {
                            "1" -> {
                                // Before the auction opens the countdown runs to startTime, e.g.
                                // startTime 1000 and nowDate 400 give 600 in the server's units;
                                // once open it runs to callNoCancelSwitchTime and the prompt is
                                // shown.
                                if (resp.data.startTime > resp.data.nowDate) {
                                    view?.showAuctionCountdown(OKexApp.appContext.getString(R.string.auction_type_zero),
                                            "", resp.data.startTime - resp.data.nowDate)
                                    view?.setAuctionPromptVisible(false)
                                } else {
                                    view?.showAuctionCountdown(OKexApp.appContext.getString(R.string.auction_type, resp.data.tradingMode),
                                            OKexApp.appContext.getString(R.string.auction_type, resp.data.tradingMode) + "," + OKexApp.appContext.getString(R.string.limit_order_only),
                                            resp.data.callNoCancelSwitchTime - resp.data.nowDate)
                                    view?.setAuctionPromptVisible(true)
                                }
                                // During an auction the depth stream is subscribed instead of the
                                // ticker; updateCoin later stops it.
                                startDepthSubscription(item.symbol)
                            }
                            "2" -> { // 集合竞价中，不可撤单
                                // In mode "2" the countdown runs to continuousSwitchTime instead.
                                view?.showAuctionCountdown(OKexApp.appContext.getString(R.string.auction_type, resp.data.tradingMode),
                                        OKexApp.appContext.getString(R.string.auction_type, resp.data.tradingMode) + "," + OKexApp.appContext.getString(R.string.limit_order_only_non_cancel),
                                        resp.data.continuousSwitchTime - resp.data.nowDate)
                                view?.setAuctionPromptVisible(true)
                                startDepthSubscription(item.symbol)
                            }
                            "3" -> { // 集合竞价结束，连续交易
                                auctionFlags[item.productId] = true
                                updateCoin(item)
                            }
                        }
                    }
                    else -> {
                        // A non-zero code falls back to the normal ticker view and toasts the
                        // server message, without caching the flag.
                        updateCoin(item)
                        resp.msg?.showToastText()
                    }
                }
            }, {
                // On a request error the fallback is posted through the handler; once destroy has
                // nulled it, nothing runs.
                handler?.post {
                    updateCoin(item)
                }
            })
        }
    }

    /**
     * Hides the auction prompt and stops the pair's depth stream before subscribing its ticker, so
     * the two views do not both stay active.
     */
    private fun updateCoin(item: CoinPairsBean.CoinPairsItem) {
        view?.setAuctionPromptVisible(false)
        stopDepthSubscription(item.symbol)
        subscribeTicker(item.symbol)
        view?.showIndexInfo()
    }

    override fun onCoinSelected(item: CoinPairsBean.CoinPairsItem?) {
        CoinPairsManager.pairSystemOne = item
    }

    override fun canTrade(): Boolean = isStrategyReady()

    override fun destroy() {
        super.destroy()
        // Removes pending posted fallbacks so updateCoin cannot run after the presenter is
        // destroyed.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

}
