/*
 * Shows a list of coin entries mixed with title rows and records the one the user taps. Each
 * CoinSelectBean's data.isTitle picks both the view type and the layout, and one inner holder
 * binds either kind. Callers fill the list with setDatas, which clears the loaded flag, and may
 * call markLoaded afterwards so that every coin row shows its divider. A tap on a coin row clears
 * isSelected on all entries, marks the tapped one, stores its data in selectedOther, redraws the
 * list and, when the context is a CoinSelectActivity, calls onBackPressed.
 */
package com.caltezo.okex.ui.futures.select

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
     * Backing list; setDatas replaces its contents without calling notifyDataSetChanged, so the
     * caller must refresh the view itself.
     */
    val mDatas = arrayListOf<CoinSelectBean>()

    /**
     * Set by the click handler in bind to the tapped row's data; stays null until a coin row is
     * tapped.
     */
    var selectedOther: CoinSelectBean.Other? = null
    /**
     * When true, bind shows the divider on every coin row, overriding the last-row rule; setDatas
     * resets it and markLoaded sets it.
     */
    private var loaded = false

    override fun getItemCount() = mDatas.size

    /**
     * Title rows get type 273 and all others 0; inflateViewHolder checks for the same 273 to
     * choose the title layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDatas[position].data.isTitle) {
            273
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the cast fails, holder is null and bindViewHolder skips binding.
        bindViewHolder(holder as? CoinSelectViewHolder, position)
    }

    fun setDatas(datas: ArrayList<CoinSelectBean>) {
        loaded = false
        this.mDatas.clear()
        this.mDatas.addAll(datas)
    }

    fun markLoaded() {
        loaded = true
    }

    fun bindViewHolder(holder: CoinSelectViewHolder?, position: Int) {
        holder?.bind(mDatas[position], position)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CoinSelectViewHolder {
        val itemView = if (viewType == 273) {
            LayoutInflater.from(context).inflate(R.layout.item_coin_select_title, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_coin_select, parent, false)
        }
        return CoinSelectViewHolder(itemView)
    }

    companion object {
    }

    inner class CoinSelectViewHolder : RecyclerView.ViewHolder {
        private var nameView: TextView? = null
        private var fullNameView: TextView? = null
        private var optionalIcon: ImageView? = null
        private var lineView: View? = null
        private var titleView: TextView? = null

        /**
         * Both layouts share this holder, so it looks up the views of both; if a lookup throws,
         * the catch leaves that field and the later ones null, and the null-checked calls in bind
         * skip them.
         */
        constructor(itemView: View) : super(itemView) {
            try {
                nameView = itemView.findView(R.id.tv_name)
                fullNameView = itemView.findView(R.id.tv_full_name)
                optionalIcon = itemView.findView(R.id.iv_optinoal)
                lineView = itemView.findView(R.id.line)
                titleView = itemView.findView(R.id.tv_title)
            } catch (e: Exception) {

            }
        }

        fun bind(data: CoinSelectBean, position: Int) {
            if (data.data.isTitle) {
                titleView?.setText(data.data.title)
            } else {
                itemView.setOnClickListener {
                    // Runs over every entry only for its side effect, so exactly one entry stays
                    // selected after the tap.
                    mDatas.map {
                        it.isSelected = false
                    }
                    data.isSelected = true
                    selectedOther = data.data
                    notifyDataSetChanged()
                    if (context is CoinSelectActivity) {
                        context.onBackPressed()
                    }
                }
                // symbol must be non-null for coin rows, or the !! throws.
                nameView?.setText(data.data.symbol!!.uppercase())
                optionalIcon?.isSelected = data.isSelected
                fullNameView?.setText(data.data.fullName)
                // The divider shows unless the entry is flagged isLast or the row is the final
                // position; with 5 entries, position 4 hides it.
                if (!data.data.isLast && position != mDatas.size - 1) {
                    lineView?.visibility = View.VISIBLE
                } else {
                    lineView?.visibility = View.GONE
                }
                if (loaded) {
                    lineView?.visibility = View.VISIBLE
                }
            }
        }

    }
}
