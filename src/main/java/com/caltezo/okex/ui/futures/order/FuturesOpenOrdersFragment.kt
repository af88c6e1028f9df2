/*
 * Open-orders tab of the futures orders list. It keeps the current symbol in mSymbol and mirrors
 * it into the SelectedSymbol singleton. initViews and onLazyLoad restore mSymbol from
 * SelectedSymbol, and onLazyLoad falls back to FuturesViewConfig's symbol when getSelectedSymbol()
 * is empty, then refreshes the price format and symbol mark before the base load runs.
 * changeSymbol writes the new value back into SelectedSymbol. The four request builders each ask
 * for the first page of 50 orders for the selected contract and mSymbol.
 */
package com.caltezo.okex.ui.futures.order

import android.content.Context
import android.os.Bundle
import android.view.View

import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest.FutureGetIceOrderReq
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest.FutureGetPlanOrderReq
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest.FutureGetTrackOrderReq
import com.caltezo.biz.futures.settings.SelectedSymbol
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig

class FuturesOpenOrdersFragment : FuturesOrdersFragment() {

    override fun initViews(v: View, savedInstanceState: Bundle?) {
        // The stored symbol is taken first, so the views built before the lazy load store it back
        // rather than an empty one.
        mSymbol = SelectedSymbol.getInstance().symbol
        super.initViews(v, savedInstanceState)
        setEmptyTipType(0)
    }

    /**
     * The symbol is also stored in SelectedSymbol, so onLazyLoad restores it later.
     */
    override fun changeSymbol(value: String) {
        // updateSymbolFormat runs last so that it reads mSymbol after super.changeSymbol has run.
        super.changeSymbol(value)
        SelectedSymbol.getInstance().symbol = value
        updateSymbolFormat()
    }

    /**
     * contractId is read from FuturesViewConfig each time a request is built, so a contract change
     * is picked up without refreshing mSymbol; the same pattern holds for all four builders.
     */
    override fun getTrackOrderRequest(): FutureGetTrackOrderReq {
            var req = FutureGetTrackOrderReq()
            req.contractId = FuturesViewConfig.getInstance().selectedContractId
            req.currentPage = 1
            req.pageSize = 50
            req.symbol = mSymbol
            req.status = 0
            return req
        }
    /**
     * Same fields as the track-order request: page 1, size 50, status 0, the current contract and
     * mSymbol.
     */
    override fun getIceOrderRequest(): FutureGetIceOrderReq {
            var req = FutureGetIceOrderReq()
            req.contractId = FuturesViewConfig.getInstance().selectedContractId
            req.currentPage = 1
            req.pageSize = 50
            req.symbol = mSymbol
            req.status = 0
            return req
        }
    /**
     * Same fields as the other builders, applied to TWAP orders.
     */
    override fun getTwapOrderRequest(): FutureGetTWAPOrderReq {
            var req = FutureGetTWAPOrderReq()
            req.contractId = FuturesViewConfig.getInstance().selectedContractId
            req.currentPage = 1
            req.pageSize = 50
            req.symbol = mSymbol
            req.status = 0
            return req
        }

    // Refreshes price format and symbol mark once a contract is selected
    private fun updateSymbolFormat() {
        // With no selected contract, mPriceFormat and symbolMark keep whatever values they already
        // had.
        if (FuturesViewConfig.getInstance().selectedContract != null) {
            // activity is nullable, and the cast to Context? passes a null through to
            // getPriceFormat when the fragment is detached.
            mPriceFormat = FuturesSettings.getPriceFormat(activity as Context?, mSymbol)
            symbolMark = FuturesViewConfig.getInstance().getSymbolLabel(mSymbol)
        }
    }

    /**
     * Same first-page, 50-item, status 0 request as the other three builders.
     */
    override fun getPlanOrderRequest(): FutureGetPlanOrderReq {
            var req = FutureGetPlanOrderReq()
            req.contractId = FuturesViewConfig.getInstance().selectedContractId
            req.currentPage = 1
            req.pageSize = 50
            req.symbol = mSymbol
            req.status = 0
            return req
        }

    override fun onLazyLoad() {
        mSymbol = SelectedSymbol.getInstance().symbol
        // Only when getSelectedSymbol() returns an empty string is the stored symbol replaced by
        // FuturesViewConfig's symbol.
        if (getSelectedSymbol().isEmpty()) {
            mSymbol = FuturesViewConfig.getInstance().symbol
        }
        updateSymbolFormat()
        // super.onLazyLoad runs last, so the load it starts sees the restored mSymbol and the
        // refreshed format.
        super.onLazyLoad()
    }

}
