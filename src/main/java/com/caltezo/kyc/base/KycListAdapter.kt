/*
 * RecyclerView adapter for the KYC bottom list. It inflates KycItemViewHolder rows with the
 * fragment's activity context and binds titles from dataList. setData either replaces the contents
 * with a non-empty list or clears them, then redraws everything.
 */
package com.caltezo.kyc.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltezo.kyc.R
import java.lang.ref.WeakReference

class KycListAdapter(private val fragmentWeakRef: WeakReference<KycBottomListBaseDFragment>,
                         private var dataList: ArrayList<KycListItem>?): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as KycItemViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Requires the fragment to still be reachable, otherwise the null from createItemHolder
        // makes the !! throw.
        return createItemHolder(parent, viewType)!!
    }

    fun createItemHolder(parent: ViewGroup?, viewType: Int): KycItemViewHolder? {
        val fragment = fragmentWeakRef.get() ?: return null
        val activity = fragment.activity
        val view = LayoutInflater.from(activity.applicationContext)
                .inflate(R.layout.item_bottom_list_kyc, parent, false)
        return KycItemViewHolder(view, fragmentWeakRef)
    }

    override fun getItemCount(): Int {
        // A null list counts as 0 rows, so bindItem is not reached with a null list through
        // RecyclerView.
        return dataList?.size ?: 0
    }

    fun bindItem(holder: KycItemViewHolder?, position: Int) {
        if (holder == null) return
        val bean = this.dataList!![position]
        holder.bind(bean)
    }

    fun setData(list: ArrayList<KycListItem>?) {
        if (list != null && list.size > 0) {
            if (this.dataList == null) {
                this.dataList = ArrayList()
            }
            // When the same instance is passed back, clearing it first would empty the source
            // before addAll, so the copy is skipped.
            if (this.dataList !== list) {
                this.dataList!!.clear()
                this.dataList!!.addAll(list)
            }
        } else {
            // A null or empty argument clears the current rows but does not swap in the new list.
            this.dataList?.clear()
        }

        notifyDataSetChanged()
    }
}
