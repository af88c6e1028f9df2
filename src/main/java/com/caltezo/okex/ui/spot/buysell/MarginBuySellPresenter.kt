package com.caltezo.okex.ui.spot.buysell

import android.support.v4.content.ContextCompat
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

/**
 * The margin page's presenter (market type "2"), the sibling of the spot BuySellPresenter2: margin
 * pairs, the margin account's balance, liquidation price and risk rate.
 */
class MarginBuySellPresenter : BuySellPresenter() {
    override val marketType: String
        get() = "2"

    override fun subscribeCoinPairs(callback: (CoinPairsBean.CoinPairsResp) -> Unit) {
        CoinPairsManager.queryMarginPairs { callback(it) }
    }

    override fun subscribeBalance(callback: (BalanceBean.Resp) -> Unit) {
        val coin = currentCoin ?: return
        // Buying spends the quote currency, selling the base one, as on the spot page.
        val currency = coin.symbol.split('_')[if (tradeType == 1) 1 else 0]
        orderRequester.fetchMarginBalance(coin.symbol) { resp ->
            if (resp.code != 0) {
                view?.showMessage(resp.msg)
                return@fetchMarginBalance
            }
            val account = resp.data?.firstOrNull { it.productSymbol.equals(coin.symbol, true) } ?: resp.data?.firstOrNull()
            account?.let {
                view?.showMarginInfo(it.forceClosePrice, it.riskRate, ContextCompat.getColor(OKexApp.appContext, R.color.title_color))
                it.balanceList?.firstOrNull { b -> b.currency.equals(currency, true) }?.let(callback)
            }
        }
    }

    override fun onCoinSelected(item: CoinPairsBean.CoinPairsItem?) {
        CoinPairsManager.pairSystemOther = item
    }

    override fun canTrade(): Boolean = isStrategyReady()
}
