/*
 * Feeds a RecyclerView with swap order rows. setOrders replaces the list contents and addOrders
 * appends to them, each followed by a full redraw. Row views are inflated only while the fragment
 * behind the weak reference is still alive, and binding hands the order at a row's position to its
 * holder. The backing list is created lazily when it is null.
 */
package com.caltezo.okex.ui.swap.order

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.okex.R

import java.lang.ref.WeakReference

class SwapOrderAdapter(private val fragmentWeakRef: WeakReference<SwapOrderBaseFragment>,
                       private var orders: ArrayList<SwapOrderListResp.SwapOrderBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setOrders(orders: List<SwapOrderListResp.SwapOrderBean>?) {
        // A null or empty argument clears the current rows instead of keeping them, so the list
        // then shows nothing.
        if (null != orders && !orders.isEmpty()) {
            if (null == this.orders) {
                this.orders = ArrayList()
            }
            this.orders?.let {
                it.clear()
                it.addAll(orders)
            }
        } else {
            if (null != this.orders) {
                this.orders?.clear()
            }
        }
        this.notifyDataSetChanged()
    }

    fun addOrders(orders: List<SwapOrderListResp.SwapOrderBean>?) {
        if (null == this.orders) {
            this.orders = ArrayList()
        }
        // A null argument adds nothing but still triggers a full redraw.
        orders?.let { this.orders?.addAll(it) }
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)!!
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): SwapOrderViewHolder? {
        // Gives null when the fragment has been collected, so no view is inflated.
        val fragment = fragmentWeakRef.get() ?: return null
        val holder = SwapOrderViewHolder(LayoutInflater.from(fragment.activity!!.applicationContext).inflate(R.layout.list_item_swap_order, viewGroup,
                false), fragmentWeakRef)
        return holder
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return orders?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(viewHolder as SwapOrderViewHolder?, position)
    }

    fun bindItemHolder(viewHolder: SwapOrderViewHolder?, position: Int) {
        viewHolder?.let {
            orders?.let { order ->
                it.bind(order[position])
            }
        }
    }
}
