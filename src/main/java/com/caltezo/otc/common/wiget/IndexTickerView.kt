/*
 * Requests all index tickers from the C2C API and hands them to a coin list adapter, with a fixed
 * USDT entry added at the end. The HTTP callback is built with this view, and onDetachedFromWindow
 * passes the same view to SubHelper.unsubscribe. Detaching also dismisses the popup and clears it.
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.otc.b2c.adapter.CoinListAdapter
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class IndexTickerView : FrameLayout {

    private var tickerAdapter: CoinListAdapter? = null

    private var popupWindow: PopupWindow? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    private fun getIndexTicker() {
        ServiceManager.getService(C2CApiService::class.java).loadAllIndexTicker()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<ArrayList<IndexTickerResp>>>(this) {

                    // The block always returns false. The adapter is updated only when the
                    // response is present and its code is 0.
                    override fun onResponse(resp: BaseResp<ArrayList<IndexTickerResp>>?) = false.also {
                        resp?.let {
                            if (it.code == 0) {
                                IndexTickerResp()?.let { usdtTicker ->
                                    usdtTicker.changePercent = 0.0
                                    // USDT is added with a last price of 1.0 and no change, so it
                                    // shows up alongside the fetched tickers.
                                    usdtTicker.last = 1.0
                                    usdtTicker.coinName = "usdt"
                                    it.data.add(usdtTicker)
                                }
                                // replaceTickers receives the server list with the USDT entry as
                                // its last item.
                                tickerAdapter?.replaceTickers(it.data)

                            }

                        }
                    }
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SubHelper.unsubscribe(this)

        popupWindow?.dismiss()
        popupWindow = null
    }

}
