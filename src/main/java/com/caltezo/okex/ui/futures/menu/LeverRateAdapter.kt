/*
 * Feeds a RecyclerView list of leverage choices. Each row shows the rate with an "X" suffix and a
 * selected state, and a divider that is hidden on the last row. The adapter keeps its own copy of
 * the beans, and a row tap passes that row's leverRate to the callback given at construction.
 */
package com.caltezo.okex.ui.futures.menu

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesLeverRateSelectBean
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class LeverRateAdapter(private val context: Context, val callback: (Int) -> Unit) :
    RecyclerView.Adapter<LeverRateAdapter.LeverRateViewHolder>() {


    val mDatas = ArrayList<FuturesLeverRateSelectBean>()


    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeverRateViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_futures_lever_rate_select, parent, false)
        return LeverRateViewHolder(itemView)
    }

    /**
     * The list contents are swapped in place, and no notify call is made here, so a redraw depends
     * on the caller.
     */
    fun setItems(datas: ArrayList<FuturesLeverRateSelectBean>) {
        mDatas.clear()
        mDatas.addAll(datas)
    }


    override fun onBindViewHolder(holder: LeverRateViewHolder, position: Int) {
        holder?.bind(mDatas[position], position)
    }


    inner class LeverRateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var tvName: TextView? = itemView.findView(R.id.tv_name)
        private var ivOptional: ImageView? = itemView.findView(R.id.iv_optinoal)
        private var divider: View? = itemView.findView(R.id.line)

        fun bind(data: FuturesLeverRateSelectBean, position: Int) {
            itemView.setOnClickListener {
                // The rate is read from mDatas at tap time using the position captured at bind,
                // not from data.
                callback(mDatas[position].leverRate)
            }

            // For example, a leverRate of 20 is shown as "20X".
            tvName?.text = "${data.leverRate}X"
            ivOptional?.isSelected = data.isSelected

            // 最后一条数据需要隐藏分割线
            if (position == mDatas.size - 1) {
                divider?.visibility = View.GONE
            } else {
                // Recycled views may still carry GONE from an earlier last-row bind, so visibility
                // is set on every other row.
                divider?.visibility = View.VISIBLE
            }
        }
    }
}
