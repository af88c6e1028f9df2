/*
 * Binds a fixed list of liquidation orders into rows showing time, side, price, amount and loss.
 * Each bind reads the order at that position, labels and colors its side by type code, and formats
 * the price with a formatter fetched from the supplied function. The price is converted by the
 * exchange rate when the valuation currency setting is not 0. The amount line reads the selected
 * tab and contract from static state on SwapLiquidationActivity, so those must be set before rows
 * are bound.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.swap.BlastOrdersRequest
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import java.text.NumberFormat

/**
 * What: 爆仓列表适配器
 */
class LiquidationAdapter(
    private val mContext: Context,
    private val mData: List<BlastOrdersRequest.FutureContractOrder>,
    private val getPriceFormat: () -> NumberFormat)
    : RecyclerView.Adapter<LiquidationAdapter.LiquidationViewHolder>() {

    /**
     * Both prefixes are read once from the currency-mark setting when the adapter is built, so a
     * later change to that setting shows only in a new adapter.
     */
    private val positivePrefix = SwapSettings.getCurrencyMark(mContext)
    private val negativePrefix = SwapSettings.getCurrencyMark(mContext)

    override fun getItemCount(): Int = mData.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: LiquidationViewHolder, position: Int) {
        val order = mData[position]
        holder?.let { h ->
            h.mTvAmount.text = buildAmountText(order)
            h.mMarginCallLoss.text = order.loss
            // Types 1 and 4 are shown green, and 2 and 3 red; any other code leaves the label text
            // and color as they were on that row.
            when (order.type) {
                1 -> {//开多
                    h.mTvType.text = mContext.getString(R.string.futures_open_long2)
                    h.mTvType.setTextColor(
                        ContextCompat.getColor(mContext, R.color.primary_green_color))
                }
                2 -> {//开空
                    h.mTvType.text = mContext.getString(R.string.futures_open_short2)
                    h.mTvType.setTextColor(
                        ContextCompat.getColor(mContext, R.color.primary_red_color))
                }
                3 -> {//平多
                    h.mTvType.text = mContext.getString(R.string.futures_close_long)
                    h.mTvType.setTextColor(
                        ContextCompat.getColor(mContext, R.color.primary_red_color))
                }
                4 -> {//平空
                    h.mTvType.text = mContext.getString(R.string.futures_close_short)
                    h.mTvType.setTextColor(
                        ContextCompat.getColor(mContext, R.color.primary_green_color))
                }
                else -> {
                }
            }
            h.mTvTime.text = Formats.formatDateTime(order.createDate)
            // Valuation setting 0 prints the raw price; otherwise the price is multiplied by the
            // stored exchange rate first, so a price of 100 at rate 7 is formatted as 700.
            if (SwapSettings.getValuationCurrency(mContext) == 0) {
                h.mTvPrice.text = negativePrefix + getPriceFormat().format(order.price)
            } else {
                h.mTvPrice.text = positivePrefix +
                        getPriceFormat().format(order.price * SwapSettings.getExchangeRate(mContext))
            }
        }
    }

    /**
     * On tab 0 the amount is what is still open, amount minus dealAmount, so 10 with 3 dealt shows
     * 7; other tabs show the full amount. The unit string, an approximately sign, the contract
     * alias and btcAmount follow.
     */
    private fun buildAmountText(order: BlastOrdersRequest.FutureContractOrder): String {
        return StringBuilder()
            .append(
                if (SwapLiquidationActivity.selectedTab == 0)
                    order.amount - order.dealAmount
                else
                    order.amount
            )
            .append(mContext.getString(R.string.futures_available_cont))
            .append("≈")
            .append(SwapViewConfig.getInstance()
                .getContractAliasFor(SwapLiquidationActivity.selectedContractId))
            .append(order.btcAmount)
            .toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiquidationViewHolder {
        return LiquidationViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.list_item_liquidation, parent, false))
    }

    class LiquidationViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val mTvTime: TextView by bindView(R.id.tv_time)
        val mTvType: TextView by bindView(R.id.tv_type)
        val mTvPrice: TextView by bindView(R.id.tv_price)
        val mTvAmount: TextView by bindView(R.id.tv_amount)
        val mMarginCallLoss: TextView by bindView(R.id.tv_margin_call_loss)
    }
}
