/*
 * Renders lever-rate beans as rows that show the rate with an X suffix and a selection icon.
 * Tapping a row sends its rate to the callback supplied by the owning activity. setItems only
 * copies the beans, so the caller has to notify the adapter afterwards, as the activity does.
 */
package com.caltezo.okex.ui.swap.menu

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.swap.FuturesLeverRateSelectBean
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class FuturesLeverRateSelectAdapter(private val context: Context, val callback: (Int) -> Unit) : RecyclerView.Adapter<FuturesLeverRateSelectAdapter.LeverRateViewHolder>() {

    val mDatas = ArrayList<FuturesLeverRateSelectBean>()

    override fun onBindViewHolder(holder: LeverRateViewHolder, position: Int) {
        holder?.bind(mDatas[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeverRateViewHolder {
        return LeverRateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_futures_lever_rate_select, parent, false))
    }

    override fun getItemCount() = mDatas.size

    inner class LeverRateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var rateText: TextView? = itemView.findView(R.id.tv_name)
        private var selectedIcon: ImageView? = itemView.findView(R.id.iv_optinoal)
        private var dividerView: View? = itemView.findView(R.id.line)

        fun bind(data: FuturesLeverRateSelectBean, position: Int) {
            // The listener is replaced on every bind, and it reads the rate from mDatas at the
            // bound position, not from data.
            itemView.setOnClickListener {
                callback.invoke(mDatas[position].leverRate)
            }
            rateText?.text = "${data.leverRate}X"
            selectedIcon?.isSelected = data.isSelected
            // Only the last row hides its divider: with three items, positions 0 and 1 show it and
            // position 2 does not.
            if (position == mDatas.size - 1) {
                dividerView?.visibility = View.GONE
            } else {
                dividerView?.visibility = View.VISIBLE
            }
        }
    }

    fun setItems(datas: ArrayList<FuturesLeverRateSelectBean>) {
        mDatas.clear()
        mDatas.addAll(datas)
    }
}
