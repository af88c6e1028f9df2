/*
 * Fills one position row from the item's holding and wires the row's buttons to dialogs. bindView
 * picks long or short fields by type, and fixed or cross fields by bond type. The close dialog
 * either sends a limit close through closeAtLimit or hands a close-all request and the contract's
 * ticker to the data source's callback. A successful limit close and any margin change both reload
 * holdings through dataSource.getLoadHolding(). Both dialogs cast the context to Activity, so the
 * binder must be created with an Activity.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

/**
 * Binds one futures position row and opens its dialogs: the single close (limit price and amount,
 * or close all at market) and the fixed-margin change. Type 1 is a long position, bond type 2 the
 * fixed margin mode.
 */
class FuturesPositionBinder(private val mContext: Context, private val dataSource: FuturesDataSource) {
    /**
     * Colors are resolved once per binder rather than on every bind.
     */
    private val greenColor = ContextCompat.getColor(mContext, R.color.primary_green_color)
    private val redColor = ContextCompat.getColor(mContext, R.color.primary_red_color)

    fun bindView(holder: PositionAdapter.PositionViewHolder, item: OpenPositionsItem, position: Int) {
        // An item without a holding returns before any view is set, so a recycled holder keeps the
        // previous row's values.
        val holding = item.holding ?: return
        val isLong = item.type == 1
        val priceFormat = dataSource.getPriceFormat()
        val amountFormat = dataSource.getAmountFormat()
        // Prices come in USD: shown at the rate with the coin's mark when CNY is picked, as the add-margin dialog shows them.
        val rate = if (FuturesSettings.getPriceType(mContext) == 1) UserExchangeRate.getUsdCnyRate() else 1.0
        // An unknown coin gives an empty mark, so prices show without a prefix.
        val mark = FuturesCoinManager.getCoinBySymbol(holding.symbol)?.nativeCurrencyMark ?: ""
        holder.apply {
            mSideView.text = mContext.getString(if (isLong) R.string.futures_open_position_side_long else R.string.futures_open_position_side_short, holding.lever_rate)
            mSideView.setTextColor(if (isLong) greenColor else redColor)
            mContractName.text = FuturesViewConfig.getInstance().getContractSymbol(holding.symbol, holding.contractId)
            mAccountView.text = item.accountName
            // Example: a rate of 7.0 and a buy_price_avg of 100 show the mark followed by 700
            // formatted with priceFormat.
            mAvgView.text = mark + priceFormat.format(rate * if (isLong) holding.buy_price_avg else holding.sell_price_avg)
            mProfitRateView.text = amountFormat.format(if (isLong) holding.buy_profit_rate else holding.sell_profit_rate) + "%"
            mProfitView.text = amountFormat.format(if (isLong) holding.buy_profit else holding.sell_profit)
            mHoldingView.text = amountFormat.format(if (isLong) holding.buy_amount else holding.sell_amount)
            mAvailableView.text = amountFormat.format(if (isLong) holding.buy_available_amount else holding.sell_available_amount)
            // Any bond type other than 2 is shown as cross: the margin comes from buy_bond or
            // sell_bond, the flat price reads "--" and only the cross close button is visible.
            val fixed = item.bondType == 2
            mMarginView.text = amountFormat.format(if (fixed) (if (isLong) holding.fixed_buy_bond else holding.fixed_sell_bond) else (if (isLong) holding.buy_bond else holding.sell_bond))
            mFlatPriceView.text = if (fixed) mark + priceFormat.format(rate * if (isLong) holding.fixed_buy_flat_price else holding.fixed_sell_flat_price) else "--"
            mFixedAddMarginButton.visibility = if (fixed) View.VISIBLE else View.GONE
            mFixedCloseButton.visibility = if (fixed) View.VISIBLE else View.GONE
            mCrossCloseButton.visibility = if (fixed) View.GONE else View.VISIBLE
            // The switch account button is hidden on every bind.
            mSwitchAccountButton.visibility = View.GONE
            // Listeners are set again on each bind, so a recycled holder acts on the current item.
            // The fixed and cross close buttons share one listener.
            val close = View.OnClickListener { showCloseDialog(item) }
            mFixedCloseButton.setOnClickListener(close)
            mCrossCloseButton.setOnClickListener(close)
            mFixedAddMarginButton.setOnClickListener { showMarginDialog(item) }
        }
    }

    /**
     * The whole item is passed as a Parcelable under data_provider, together with its symbol. The
     * !! throws if holding is null.
     */
    private fun args(item: OpenPositionsItem) = Bundle().apply {
        putParcelable("data_provider", item)
        putString("symbol", item.holding!!.symbol)
    }

    private fun showCloseDialog(item: OpenPositionsItem) {
        val holding = item.holding!!
        FuturesClosePositionDialog().apply {
            arguments = args(item).apply {
                // Only the close dialog gets the coin-per-contract value on top of the shared
                // arguments.
                putDouble(FuturesClosePositionDialog.COIN_PER_CONTRACT, holding.unit_amount)
            }
            // The dialog argument is not used here; the price and amount go straight into a limit
            // close order.
            confirmCallback = { _, price, amount -> closeAtLimit(item, price, amount) }
            // The close-all path dismisses the dialog first. It needs a ticker for the contract:
            // without one it shows only a failure toast and sends no request.
            closeCallback = { dialog ->
                dialog.dismiss()
                val ticker = dataSource.getTickers()[holding.contractId]
                if (ticker == null) {
                    R.string.request_fail.showToastRes()
                } else {
                    // getRequestToCloseAll returns a function, which is invoked here with the
                    // request and the ticker.
                    dataSource.getRequestToCloseAll()(FutureDealAllRequest.FutureDealAllReq().apply {
                        symbol = holding.symbol
                        contractId = holding.contractId
                        leverRate = holding.lever_rate
                        // Type 1 closes a long position and any other type closes a short one.
                        type = if (item.type == 1) BaseFuturesTradeReq.TYPE_CLOSE_LONG else BaseFuturesTradeReq.TYPE_CLOSE_SHORT
                    }, ticker)
                }
            }
        }.show((mContext as Activity).fragmentManager, "close_position")
    }

    private fun closeAtLimit(item: OpenPositionsItem, price: Double, amount: Int) {
        val holding = item.holding!!
        val req = FuturesTradeRequest.FutureTradeLimitReq().apply {
            symbol = holding.symbol
            contractId = holding.contractId
            type = if (item.type == 1) BaseFuturesTradeReq.TYPE_CLOSE_LONG else BaseFuturesTradeReq.TYPE_CLOSE_SHORT
            this.price = price
            this.amount = amount
            // Left null when the symbol has no known coin.
            nativeCurrency = FuturesCoinManager.getCoinBySymbol(holding.symbol)?.nativeCurrency
        }
        ServiceManager.getService(ApiService::class.java).sendFuturesLimitTrade(req)
                .subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
                    override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>): Boolean {
                        // Code 0 shows a success toast and reloads holdings. Any other code shows
                        // the server message, or nothing if the message is null.
                        if (resp.code == 0) {
                            R.string.futures_trade_success.showToastRes()
                            dataSource.getLoadHolding()()
                        } else {
                            resp.msg?.showToastText()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showMarginDialog(item: OpenPositionsItem) {
        FuturesAddMarginDialog().apply {
            arguments = args(item)
            // Reloads holdings after a margin change, so the row is rebound with the new margin.
            onMarginChanged = { dataSource.getLoadHolding()() }
        }.show((mContext as Activity).fragmentManager, "adjust_margin")
    }
}
