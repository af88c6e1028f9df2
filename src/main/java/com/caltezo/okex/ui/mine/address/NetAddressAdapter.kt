package com.caltezo.okex.ui.mine.address

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

/**
 * Shows the names of withdraw targets in a list and passes the tapped target to callBack. Each
 * holder remembers the position it was last bound to, and its click listener reads datas at that
 * position when the item is tapped.
 */
class NetAddressAdapter(
        private val context: Context,
        val callBack :(AssetBean.WithdrawTarget)->Unit
) : RecyclerView.Adapter<NetAddressAdapter.ItemHolder>() {
    val datas = ArrayList<AssetBean.WithdrawTarget>()

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) =
            createItemHolder(group, viewType)

    fun createItemHolder(group: ViewGroup?, viewType: Int) =
            ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_1_text, group, false))

    fun bindItemHolder(holder: ItemHolder?, position: Int) {
        holder?.bind(position)
    }

    override fun getItemCount() = datas.size

    /**
     * Clears the list and then copies the new elements in. Later changes to the caller's list
     * therefore do not reach the adapter.
     */
    fun setItems(datas: List<AssetBean.WithdrawTarget>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPosition: Int = 0
        val tv_item by bindView<TextView>(R.id.tv_item)

        /**
         * The listener is set once per holder. Because it reads mPosition when the tap happens, a
         * recycled holder reports the item it currently shows, not the one it was first created
         * for.
         */
        init {
            itemView.setOnClickListener {
                callBack.invoke(datas[mPosition])
            }
        }

        fun bind(pos: Int) {
            mPosition = pos
            tv_item.text=datas[pos].name
        }
    }
}
