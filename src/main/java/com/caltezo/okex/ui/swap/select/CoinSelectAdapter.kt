/*
 * Shows a list of coins split into title rows and selectable coin rows, and records which coin the
 * user tapped. Rows come from mDatas, which replaceDatas fills. getItemViewType picks a layout for
 * each row from its title flag, and the view holder binds either the title text or the coin
 * fields. Tapping a coin makes it the only selected entry and stores its data in other for
 * getOther. It also closes the host screen when that screen is a SwapCoinSelectActivity.
 */
package com.caltezo.okex.ui.swap.select

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class CoinSelectAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by a coin tap or by setOther, and read back through getOther; it stays null until one of
     * them runs.
     */
    private var other: CoinSelectBean.Other? = null
    /**
     * True from startLoading until the next replaceDatas; while it is set, every coin row shows
     * its divider.
     */
    private var loading: Boolean = false

    private val mDatas = ArrayList<CoinSelectBean>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as CoinItemViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun getDatas() = mDatas

    fun setOther(value: CoinSelectBean.Other?) {
        other = value
    }

    fun getOther(): CoinSelectBean.Other? {
        return other ?: return null
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The row type comes from the item's own title flag, so createItemViewHolder inflates the
     * title layout only for those rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDatas[position].data.isTitle) {
            ITEM_VIEW_TYPE_TITLE
        } else {
            ITEM_VIEW_TYPE_ITEM
        }
    }

    /**
     * Swaps in the new list and clears the loading flag. Neither this method nor startLoading
     * notifies the adapter, so the list redraws only when a caller triggers it.
     */
    fun replaceDatas(datas: ArrayList<CoinSelectBean>) {
        loading = false
        mDatas.clear()
        mDatas.addAll(datas)
    }

    fun startLoading() {
        loading = true
    }

    /**
     * The holder may be null here, and the safe call then skips binding.
     */
    fun bindItem(holder: CoinItemViewHolder?, position: Int) {
        holder?.run {
            val item = mDatas[position]
            bind(item, position)
        }
    }

    fun createItemViewHolder(parent: ViewGroup?, itemType: Int): CoinItemViewHolder {
        val itemView = if (itemType == ITEM_VIEW_TYPE_TITLE)
            LayoutInflater.from(context).inflate(R.layout.item_coin_select_title, parent, false)
        else
            LayoutInflater.from(context).inflate(R.layout.item_coin_select, parent, false)

        return CoinItemViewHolder(itemView)
    }

    inner class CoinItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvName: TextView? = null //标签名称
        private var tvFullName: TextView? = null //名称全名
        private var ivOptional: ImageView? = null //自选/非自选标识
        private var line: View? = null
        private var tvTitle: TextView? = null

        /**
         * Both layouts share this holder. If a lookup throws, the exception is dropped, and that
         * field and every field after it stay null, which bind handles through safe calls.
         */
        init {
            try {
                tvName = itemView.findView(R.id.tv_name)
                tvFullName = itemView.findView(R.id.tv_full_name)
                ivOptional = itemView.findView(R.id.iv_optinoal)
                line = itemView.findView(R.id.line)
                tvTitle = itemView.findView(R.id.tv_title)
            } catch (e: Exception) {
            }

        }

        fun bind(data: CoinSelectBean, position: Int) {
            if (data.data.isTitle) {
                tvTitle?.run {
                    text = data.data.title
                }
            } else {
                // The click first clears every row's flag so that only one coin ends up selected,
                // then stores this coin's data as other before redrawing all rows.
                itemView.setOnClickListener { // 先让所有选中为 false
                    mDatas.map {
                        it.isSelected = false
                    }
                    data.isSelected = true
                    setOther(data.data)
                    notifyDataSetChanged()

                    // A tap also leaves the screen only when the host is SwapCoinSelectActivity;
                    // any other host stays open.
                    if (context is SwapCoinSelectActivity) {
                        context.onBackPressed()
                    }
                }

                tvName?.run {
                    // symbol must be non-null on coin rows, since the !! throws otherwise.
                    text = data.data.symbol!!.uppercase()//symbol name大写
                }
                ivOptional?.run {
                    isSelected = data.isSelected
                }
                tvFullName?.run {
                    text = data.data.fullName //全名

                }
                // The divider is hidden on a row flagged last or on the final row; with 5 rows,
                // position 4 hides it.
                if (data.data.isLast || position == mDatas.size - 1) {
                    line?.run {
                        visibility = View.GONE
                    }
                } else {
                    line?.run {
                        visibility = View.VISIBLE
                    }
                }
                // This check runs after the one above, so while loading it wins and shows the
                // divider even on the final row.
                if (loading) {
                    line?.run {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    companion object {
        private const val ITEM_VIEW_TYPE_TITLE = 0x111
        private const val ITEM_VIEW_TYPE_ITEM = 0x000
    }
}
