/*
 * Binds swap positions to RecyclerView rows, keeping its own mutable list that setItems replaces
 * wholesale and building every row holder with the same weak fragment reference it received.
 * Construction fills the shared green and red drawables, but only if the fragment is still
 * reachable then.
 */
package com.caltezo.okex.ui.swap.position

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.okex.R
import java.lang.ref.WeakReference

class SwapPositionAdapter(private val fragmentWeakRef: WeakReference<SwapPositionFragment>,
                          private var items: ArrayList<SwapPositionBean>?) : RecyclerView.Adapter<SwapPositionViewHolder>() {

    init {
        fragmentWeakRef.get()?.let {
            greenDrawable = ContextCompat.getDrawable(it.activity.applicationContext, R.drawable.bg_radius_2_green)
            redDrawable = ContextCompat.getDrawable(it.activity.applicationContext, R.drawable.bg_radius_2_red)
        }

    }

    /**
     * Null or empty input clears the current list without creating one; otherwise the list is
     * created on first use and its contents replaced by a copy of newItems. The view is notified
     * in every case.
     */
    fun setItems(newItems: List<SwapPositionBean>?) {
        if (newItems == null || newItems.isEmpty()) {
            items?.clear()
        } else {
            if (items == null) {
                items = ArrayList()
            }
            items?.apply {
                clear()
                addAll(newItems)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwapPositionViewHolder {
        // The fragment must still be reachable here, since a cleared reference makes the !! throw
        // instead of returning a holder.
        return fragmentWeakRef.get()?.let {
            val view = LayoutInflater.from(it.activity.applicationContext).inflate(R.layout.list_item_swap_position, parent, false)
            SwapPositionViewHolder(view, fragmentWeakRef)
        }!!
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: SwapPositionViewHolder, position: Int) {
        if (holder != null) {
            items?.run {
                holder.bind(this[position])
            }
        }
    }
}
