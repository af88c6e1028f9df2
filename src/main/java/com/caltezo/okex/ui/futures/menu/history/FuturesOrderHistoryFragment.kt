/*
 * Shows futures order history as a FuturesOrdersFragment. It keeps mSymbol in step with the shared
 * SelectedSymbol, takes the price format and symbol label from FuturesViewConfig, and builds the
 * plan, track, Ice and TWAP requests. changeSymbol writes the symbol into SelectedSymbol, and
 * onLazyLoad reads it back before the base load runs. Both paths then go through
 * updateSymbolFormat.
 */
package com.caltezo.okex.ui.futures.menu.history

import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.futures.settings.SelectedSymbol
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.okex.ui.futures.order.FuturesOrdersFragment

/**
 * 历史订单fragment
 *
 */
class FuturesOrderHistoryFragment : FuturesOrdersFragment() {

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        setEmptyTipType(1)
    }

    /**
     * Also written back to SelectedSymbol, which onLazyLoad reads, so a later lazy load keeps
     * this symbol.
     */
    override fun changeSymbol(value: String) {
        mSymbol = value
        SelectedSymbol.getInstance().setSymbol(value)
        updateSymbolFormat()
    }


    private fun updateSymbolFormat() {
        // Runs only once contracts are loaded. Until then, mSymbol, mPriceFormat and symbolMark
        // keep their earlier values, and an empty symbol stays empty.
        if (FuturesViewConfig.getInstance().getContracts() != null) {
            if (mSymbol.isEmpty()) {
                // An empty symbol falls back to the symbol configured in FuturesViewConfig.
                mSymbol = FuturesViewConfig.getInstance().getSymbol()
            }
            mPriceFormat = FuturesSettings.getPriceFormat(activity, mSymbol)
            symbolMark = (FuturesViewConfig.getInstance().getSymbolLabel(mSymbol))
        }
    }


    override fun getPlanOrderRequest(): FutureGetPlanOrderRequest.FutureGetPlanOrderReq {
        // Every history request asks for the first page of 50 with status 1, for the selected
        // contract and the current mSymbol. There is no paging beyond that first page.
        val planOrderReq = FutureGetPlanOrderRequest.FutureGetPlanOrderReq()
        planOrderReq.contractId = FuturesViewConfig.getInstance().getSelectedContractId()
        planOrderReq.currentPage = 1
        planOrderReq.pageSize = 50
        planOrderReq.symbol = mSymbol
        planOrderReq.status = 1
        return planOrderReq
    }

    override fun getTrackOrderRequest(): FutureGetTrackOrderRequest.FutureGetTrackOrderReq {
        // Same fields and values as the plan request.
        val trackOrderReq = FutureGetTrackOrderRequest.FutureGetTrackOrderReq()
        trackOrderReq.contractId = FuturesViewConfig.getInstance().getSelectedContractId()
        trackOrderReq.currentPage = 1
        trackOrderReq.pageSize = 50
        trackOrderReq.symbol = mSymbol
        trackOrderReq.status = 1
        return trackOrderReq
    }

    override fun getIceOrderRequest(): FutureGetIceOrderRequest.FutureGetIceOrderReq {
        val iceOrderReq = FutureGetIceOrderRequest.FutureGetIceOrderReq()
        iceOrderReq.contractId = FuturesViewConfig.getInstance().getSelectedContractId()
        iceOrderReq.currentPage = 1
        iceOrderReq.pageSize = 50
        iceOrderReq.symbol = mSymbol
        iceOrderReq.status = 1
        return iceOrderReq
    }

    override fun getTwapOrderRequest(): FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq {
        val twapOrderReq = FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq()
        twapOrderReq.contractId = FuturesViewConfig.getInstance().getSelectedContractId()
        twapOrderReq.currentPage = 1
        twapOrderReq.pageSize = 50
        twapOrderReq.symbol = mSymbol
        twapOrderReq.status = 1
        return twapOrderReq
    }

    override fun onLazyLoad() {
        // Re-reads the shared symbol, so a change made through SelectedSymbol since the last
        // changeSymbol is picked up.
        mSymbol = SelectedSymbol.getInstance().getSymbol()
        updateSymbolFormat()
        // Called last, so mSymbol and the formats are already refreshed when the base class's load
        // runs.
        super.onLazyLoad()
    }


}
