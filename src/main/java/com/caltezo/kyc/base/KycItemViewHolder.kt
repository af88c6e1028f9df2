/*
 * Row holder for the KYC bottom list. It binds a title into its TextView, keeps the bound item,
 * and on a tap passes its current adapter position and item to the fragment, if the fragment is
 * still reachable.
 */
package com.caltezo.kyc.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.kyc.R
import java.lang.ref.WeakReference

class KycItemViewHolder(itemView: View,
                               private val fragmentWeakRef: WeakReference<KycBottomListBaseDFragment>
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var item: KycListItem? = null
    private val textView: TextView = itemView.findViewById(R.id.text_bottom_list) as TextView

    init {
        textView.setOnClickListener(this)
    }

    fun bind(bean: KycListItem) {
        // Kept so that onClick reports the item bound last to this recycled holder.
        item = bean
        textView.text = bean.title
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_bottom_list -> {
                // Does nothing once the fragment has been collected.
                fragmentWeakRef.get()?.onItemSelected(adapterPosition, item)
            }
        }
    }
}
