/*
 * Lists account records, one row per LeverageResp, and passes the tapped record to the callBack
 * given at construction. replaceDatas swaps in a whole new list. onCreateViewHolder and
 * onBindViewHolder delegate to helpers that inflate item_assets_leverage and fill a
 * LeverageViewHolder. Each row shows the product symbol passed through toUpperSlash, the force
 * close price, a coloured risk line, and the balances of the first two entries of balanceList.
 * formatRatio turns a risk rate fraction into the percent text used by the risk line.
 */
package com.caltezo.okex.ui.mine.asset.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.toUpperSlash
import com.caltezo.okex.R

/**
 * des:杠杆列表adapter
 */
class LeverageAdapter(val context: Context, val callBack: (LeverageResp) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter and changed only by replaceDatas. That method copies the caller's
     * elements in, so later changes to the caller's list do not reach the rows.
     */
    private val datas = ArrayList<LeverageResp>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as LeverageViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Clears before adding, so passing an empty list empties the view. notifyDataSetChanged then
     * rebinds all rows.
     */
    fun replaceDatas(newDatas: ArrayList<LeverageResp>) {
        this.datas.clear()
        this.datas.addAll(newDatas)
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup?, viewType: Int): LeverageViewHolder {
        // Inflates with the parent for layout params but does not attach, since RecyclerView
        // attaches the view itself.
        return LeverageViewHolder(LayoutInflater.from(this@LeverageAdapter.context).inflate(R.layout.item_assets_leverage , parent, false))
    }

    fun bindItemViewHolder(holder: LeverageViewHolder?, position: Int) {
        holder?.bind(datas[position])
        // A new listener is set on each bind and replaces the one left from the holder's previous
        // row. A click hands datas[position] to callBack.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callBack(datas[position])
            }
        })
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class LeverageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The lookups run once, when the holder is built. Each field is nullable and every write
         * uses ?., so a missing view is simply skipped.
         */
        private val coinTitleView: TextView? = view?.findView<TextView>(R.id.tv_coin_title)
        private val closePriceView: TextView? = view?.findView<TextView>(R.id.tv_close_price)
        private val riskRateView: TextView? = view?.findView<TextView>(R.id.tv_risk_rate)
        private val coinNameFirstView: TextView? = view?.findView<TextView>(R.id.tv_coin_name_first)
        private val availableFirstView: TextView? = view?.findView<TextView>(R.id.tv_available_first)
        private val holdFirstView: TextView? = view?.findView<TextView>(R.id.tv_hold_first)
        private val borrowFirstView: TextView? = view?.findView<TextView>(R.id.tv_borrow_first)
        private val coinNameSecondView: TextView? = view?.findView<TextView>(R.id.tv_coin_name_second)
        private val availableSecondView: TextView? = view?.findView<TextView>(R.id.tv_available_second)
        private val holdSecondView: TextView? = view?.findView<TextView>(R.id.tv_hold_second)
        private val borrowSecondView: TextView? = view?.findView<TextView>(R.id.tv_borrow_second)

        fun bind(resp: LeverageResp) {
            coinTitleView?.text = toUpperSlash(resp.productSymbol)
            // The price is formatted by formatFixedZeros with 4. A null price sets null text.
            closePriceView?.text = resp.forceClosePrice?.formatFixedZeros(4)

            // A blocked record shows the liquidated label in the title colour and skips every
            // riskRate check, so riskRate is not parsed in that case.
            if (resp.block) {
                riskRateView?.text = context.getString(R.string.margin_liquidated)
                riskRateView?.setTextColor(ContextCompat.getColor(context,R.color.title_color))
            } else {
                // The checks run top-down and the first match wins. Empty shows "--". A rate of 10
                // or more, i.e. 1000% or higher, shows the fixed label. Above marginRiskPreRatio
                // shows green. Anything up to marginRiskPreRatio shows red.
                if (resp.riskRate.isEmpty()) {
                    riskRateView?.text = "--"
                    riskRateView?.setTextColor(ContextCompat.getColor(context,R.color.title_color))
                } else if (resp.riskRate.toDouble() >= 10) {
                    riskRateView?.text = context.getString(R.string.risk_thousand)
                    riskRateView?.setTextColor(ContextCompat.getColor(context,R.color.primary_green_color))
                } else if (resp.riskRate.toDouble() > resp.marginRiskPreRatio.toDouble()) {
                    riskRateView?.text = context.getString(R.string.margin_risk_safe, formatRatio(resp.riskRate.toDouble()))
                    riskRateView?.setTextColor(ContextCompat.getColor(context,R.color.primary_green_color))
                } else {
                    riskRateView?.text = context.getString(R.string.margin_risk, formatRatio(resp.riskRate.toDouble()))
                    riskRateView?.setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
                }
            }

            val balanceList = resp.balanceList

            // Indexes 0 and 1 are read directly, so a non-null balanceList needs at least two
            // entries. A null list sets null on all eight views. Symbols are uppercased, and
            // amounts go through formatFixedZeros with 8.
            coinNameFirstView?.text = balanceList?.get(0)?.currencySymbol?.uppercase()
            availableFirstView?.text = balanceList?.get(0)?.available?.formatFixedZeros(8)
            holdFirstView?.text = balanceList?.get(0)?.hold?.formatFixedZeros(8)
            borrowFirstView?.text = balanceList?.get(0)?.borrow?.formatFixedZeros(8)

            coinNameSecondView?.text = balanceList?.get(1)?.currencySymbol?.uppercase()
            availableSecondView?.text = balanceList?.get(1)?.available?.formatFixedZeros(8)
            holdSecondView?.text = balanceList?.get(1)?.hold?.formatFixedZeros(8)
            borrowSecondView?.text = balanceList?.get(1)?.borrow?.formatFixedZeros(8)
        }
    }

    /**
     * Scales the fraction by 100. For example, 0.3456 becomes 34.56, which goes to formatRoundDown
     * with 2 and has % appended. A scaled value of 1000 or more returns the fixed ≥1000% text
     * instead.
     */
    private fun formatRatio(value: Double): String {
        return if (value * 100 >= 1000) {
            "≥1000%"
        } else formatRoundDown(2, value * 100) + "%"
    }
}
