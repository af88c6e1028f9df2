/*
 * Shows settlement history rows in a RecyclerView, all with the same item layout. Rows come from a
 * private list. setRecords replaces that list and addRecords appends to it. Neither one notifies
 * the RecyclerView, so the caller must call notifyDataSetChanged afterwards. Each bind looks up
 * the item's contract name, price precision and quote currency in SwapViewConfig. It then formats
 * the date, the sharing amounts, the funding rates, the settlement price and that price converted
 * into the user's valuation currency.
 */
package com.caltezo.okex.ui.swap.delivery

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundHalfUp
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.util.Formats
import com.caltezo.okex.R

class DeliveryHistoryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var records = ArrayList<DeliverHistoryBean.Record>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder is built by createItemHolder.
        bindItemHolder(holder as ItemViewHolder?, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.swap_item_deliver_history, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return records.size
    }

    fun bindItemHolder(holder: ItemViewHolder?, position: Int) {
        holder?.bind(records[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var dateView: TextView? = itemView.findView(R.id.tv_date) as TextView? // 合约日期
        private var titleView: TextView? = itemView.findView(R.id.tv_deliver_title_1) as TextView? // 占位符平仓
        private var priceView: TextView? = itemView.findView(R.id.tv_deliver_price) as TextView? //行权价格
        private var cnyView: TextView? = itemView.findView(R.id.tv_deliver_cny) as TextView? //对应人民币
        private var lossView: TextView? = itemView.findView(R.id.tv_deliver_value_2) as TextView? //穿仓损失
        private var riskView: TextView? = itemView.findView(R.id.tv_deliver_value_3) as TextView? //平台风险基金
        private var lossRateView: TextView? = itemView.findView(R.id.tv_deliver_value_4) as TextView? //穿仓分摊比例

        private var estimatedRateView: TextView? = itemView.findView(R.id.tvEstimatedFundingRate) as TextView?
        private var actualRateView: TextView? = itemView.findView(R.id.tvActualFundingRate) as TextView?

        fun bind(item: DeliverHistoryBean.Record) {

            // A missing deliveryDate is formatted as timestamp 0 instead of leaving the view
            // blank.
            dateView?.text = Formats.formatDate(item.deliveryDate ?: 0L)

            val coinSymbol = SwapViewConfig.getInstance().getContractNameFor(item.symbol)
            // The contract name is joined directly to the Double's text. For example, lossSharing
            // 0.25 shows as the name followed by "0.25", with no separator.
            lossView?.text = coinSymbol + item.lossSharing
            riskView?.text = coinSymbol + item.riskSharing

            estimatedRateView?.text = item.fundingRate
            actualRateView?.text = item.realFundingRate

            // Double.toString is used unformatted. 0.5 shows as "0.5", but values below 0.001
            // switch to exponent form, such as "1.0E-4".
            lossRateView?.text = item.deliveryLoss.toString()

            priceView?.let {
                // The precision comes from the record's contract. formatTruncated drops extra
                // digits instead of rounding. deliveryPrice!! throws if the record has no price.
                val precision = SwapViewConfig.getInstance().getPricePrecisionFor(item.contract)
                it.text = context.getString(
                    R.string.swap_settlement_price,
                    formatTruncated(precision, item.deliveryPrice!!)
                )
            }

            var exchangeRateMark: String
            val exchangeRate: Double
            // Valuation currency 0 selects the CNY symbol with the USD/CNY rate. Any other setting
            // uses the configured currency mark and its exchange rate.
            if (SwapSettings.getValuationCurrency(context) == 0) {
                exchangeRateMark = context.getString(R.string.symbol_cny)
                exchangeRate = SwapSettings.getUsdCnyRate()
            } else {
                exchangeRateMark = SwapSettings.getCurrencyMark(context)
                exchangeRate = SwapSettings.getExchangeRate(context)
            }
            // The converted price is the exchange rate times deliveryPrice, rounded half up to the
            // contract precision. For example, rate 7.0, price 100.123 and precision 2 give
            // 700.861, shown as "700.86".
            cnyView?.let {
                val precision = SwapViewConfig.getInstance().getPricePrecisionFor(item.contract)
                it.text = context.getString(
                    R.string.delivery_other,
                    exchangeRateMark,
                    formatRoundHalfUp(precision, exchangeRate * item.deliveryPrice!!)
                )
            }

            // The title is filled with the quote currency of the record's symbol.
            titleView?.text = context.getString(
                R.string.close_an_account,
                SwapViewConfig.getInstance().getQuoteOf(item.symbol)
            )
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to datas do not affect
     * the rows.
     */
    fun setRecords(datas: ArrayList<DeliverHistoryBean.Record>) {
        records.clear()
        records.addAll(datas)
    }

    fun addRecords(datas: ArrayList<DeliverHistoryBean.Record>) {
        records.addAll(datas)
    }
}
