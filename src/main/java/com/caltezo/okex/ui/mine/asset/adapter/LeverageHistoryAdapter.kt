/*
 * Lists borrow records for leveraged trading in a RecyclerView. setDatas copies records into the
 * adapter's own list and redraws. Each row shows the currency, the creation time, the borrowed and
 * interest amounts, the amount still outstanding, the record id and a status marker. The number
 * precision comes from the coin pair named in the record.
 */
package com.caltezo.okex.ui.mine.asset.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.LeverageHistoryBean
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatZeroPadded
import com.caltezo.core.util.DateFormatter
import com.caltezo.okex.R

class LeverageHistoryAdapter(private val context: Context, private val callBack: (LeverageHistoryBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var datas = ArrayList<LeverageHistoryBean>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createHolder, so the cast to LeverageHistoryHolder holds.
        bindHolder(holder as LeverageHistoryHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter until
     * setDatas is called again.
     */
    fun setDatas(datas: ArrayList<LeverageHistoryBean>) {
        this.datas.clear()
        this.datas.addAll(datas)
        this@LeverageHistoryAdapter.notifyDataSetChanged()
    }

    fun clear() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup?, viewType: Int): LeverageHistoryHolder {
        // Inflated with the parent but not attached, so RecyclerView adds the view itself.
        return LeverageHistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_leverage_history, parent, false))
    }

    fun bindHolder(holder: LeverageHistoryHolder?, position: Int) {
        holder?.let {
            val item = datas[position]
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class LeverageHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var nameView: TextView? = view?.findView(R.id.tv_item_name)
        private var timeView: TextView? = view?.findView(R.id.tv_item_time)
        private var borrowView: TextView? = view?.findView(R.id.tv_item_borrow)
        private var interestView: TextView? = view?.findView(R.id.tv_item_interest)
        private var repayView: TextView? = view?.findView(R.id.tv_item_repay)
        private var orderView: TextView? = view?.findView(R.id.tv_item_order)
        private var repayingView: TextView? = view?.findView(R.id.tv_item_repaying)
        private var overView: TextView? = view?.findView(R.id.tv_item_over)

        fun bind(resp: LeverageHistoryBean) {
            nameView?.text = resp.currencySymbol.uppercase()
            timeView?.text = DateFormatter.formatDateTime(resp.createTime)
            // The precision depends on which side of the pair was borrowed. If the record's
            // currency is the pair's base currency the pair's maxSizeDigit is used, otherwise its
            // quotePrecision; an unknown pair falls back to 8.
            val item = CoinPairsManager.getPairBySymbol(resp.productSymbol)
            val precision = if (item != null) {
                if (item.baseCurrency == resp.currencyId) item.maxSizeDigit else item.quotePrecision
            } else {
                8
            }

            borrowView?.text = resp.size.formatZeroPadded(precision)
            interestView?.text = resp.interest.formatZeroPadded(precision)

            //未还
            if (resp.status == 1)
                // Status 1 shows zero outstanding without computing. Any other status shows size
                // plus interest minus both repaid parts. For example, 10 + 0.5 − 4 − 0.2 = 6.3.
                repayView?.text = "0"
            else
                // summed as decimals: in binary 0.3 - 0.1 is 0.19999..., which the rounding down shows as 0.1999
                repayView?.text = (resp.size.toBigDecimal() + resp.interest.toBigDecimal() - resp.repaySize.toBigDecimal() - resp.repayInterest.toBigDecimal()).toDouble().formatZeroPadded(precision)

            orderView?.text = resp.id.toString()

            // Status 0 hides both markers; any other status shows only overView. repayingView is
            // hidden in both cases.
            if (resp.status == 0) {
                repayingView?.visibility = View.GONE
                overView?.visibility = View.GONE
            } else {
                repayingView?.visibility = View.GONE
                overView?.visibility = View.VISIBLE
            }
        }
    }
}
