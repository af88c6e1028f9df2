/*
 * Handles a tap on a price row. It looks up the coin pair for the row's symbol, and in the lookup
 * callback logs an analytics event named after the symbol. It then routes to the "kline" screen
 * with the pair passed as "coinPair".
 */
package com.caltezo.okex.ui.home.pricelimit

import android.view.View
import com.caltezo.biz.bean.common.NewCurrencyResp
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.okex.coin.Analytics
import com.caltezo.orouter.ORouter

internal class PriceLimitClickListener(
    private val resp: NewCurrencyResp,
    private val adapter: PriceLimitAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        CoinPairsManager.fetchPairBySymbol(resp.symbol){
            Analytics.onEvent("okextab_market_futures_${resp.symbol}")
            // Navigation uses the adapter's context, since the listener holds no context of its
            // own.
            ORouter.create(adapter.mContext).putObject("coinPair", it).nav("kline")
        }
    }

}
