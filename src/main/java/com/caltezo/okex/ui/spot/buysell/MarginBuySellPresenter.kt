package com.caltezo.okex.ui.spot.buysell

import android.support.v4.content.ContextCompat
import android.view.View
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MaxLoanReq
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.requests.ServiceManager

/**
 * The margin page's presenter (market type "2"), the sibling of the spot BuySellPresenter2: margin
 * pairs, the margin account's balance, liquidation price, risk rate and loan limit.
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
                it.balanceList?.firstOrNull { balance -> balance.currency.equals(currency, true) }?.let { balance ->
                    callback(balance)
                    view?.setAmountText(currency)
                    loadMaxLoan(it.productId, balance.currencyId)
                }
            }
        }
    }

    /** What the margin account may still borrow of the currency in use. */
    private fun loadMaxLoan(productId: Int, currencyId: Int) {
        val req = MaxLoanReq()
        req.productId = productId
        req.currencyId = currencyId
        ServiceManager.getService(SpotApiService::class.java).loadMaxLoan(req)
                .subscribe(MaxLoanCallback({ if (it.code == 0) view?.showMaxLoan(it.data.max) }, this))
    }

    /** The borrow link opens the pair's margin account, where borrowing, repaying and transfers start. */
    override fun onClick(v: View?) {
        val coin = currentCoin
        if (v?.id == R.id.tv_go_borrow && coin != null) view?.openLeverageAssets(coin.symbol, coin.productId) else super.onClick(v)
    }

    override fun onCoinSelected(item: CoinPairsBean.CoinPairsItem?) {
        CoinPairsManager.pairSystemOther = item
    }

    override fun canTrade(): Boolean = isStrategyReady()
}
