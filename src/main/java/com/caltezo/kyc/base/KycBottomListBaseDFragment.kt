/*
 * Bottom-sheet dialog that lists KycListItem rows in a RecyclerView and reports the tapped row to
 * an OnItemClickListener. setItems can be called before or after the view exists. Before, the list
 * is kept for the adapter created in onViewCreated. After, it is pushed into that adapter. Rows
 * reach back through KycListAdapter and KycItemViewHolder, which call onItemSelected through a
 * WeakReference. That method closes the sheet and then notifies the listener.
 */
package com.caltezo.kyc.base

import android.app.FragmentManager
import android.app.FragmentTransaction
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.dpToPx
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.decoration.DividerItemDecoration2
import java.lang.ref.WeakReference

class KycBottomListBaseDFragment : OKBottomSheetDialogFragment() {

    private var listener: OnItemClickListener? = null
    private var adapter: KycListAdapter? = null
    /**
     * Passed by reference to the adapter, which may later clear or refill this same list.
     */
    private var items: ArrayList<KycListItem>? = null
    private lateinit var mRecyclerView: RecyclerView

    companion object {
        fun newInstance(): KycBottomListBaseDFragment {
            return KycBottomListBaseDFragment()
        }
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setItems(items: ArrayList<KycListItem>?) {
        this.items = items

        // The adapter exists only after onViewCreated, so earlier calls just store the list.
        if (adapter != null) {
            adapter?.setData(items)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dfragment_bottom_list_kyc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById<RecyclerView>(R.id.bottom_list_rv)
        mRecyclerView.setHasFixedSize(true)
        // Uses the application context from activity, so the fragment must be attached when this
        // runs.
        mRecyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)

        val divider = DividerItemDecoration2(ContextCompat.getColor(activity.applicationContext, R.color.list_divider_color),
                0.5f.dpToPx(activity.applicationContext),
                ContextCompat.getColor(activity.applicationContext, R.color.list_divider_color),
                0.5f.dpToPx(activity.applicationContext),
                0,
                0
        )
        mRecyclerView.addItemDecoration(divider)
        // A weak reference lets the row holders call back without keeping the fragment alive.
        adapter = KycListAdapter(WeakReference(this), items)
        mRecyclerView.adapter = adapter
    }

    fun onItemSelected(adapterPosition: Int, item: KycListItem?) {
        // Dismisses even when the listener is then skipped.
        dismissAllowingStateLoss()

        // adapterPosition is -1 when the row is no longer bound to a position, and such clicks are
        // not reported.
        if (listener != null && adapterPosition >= 0 && item != null) {
            listener?.onItemClick(adapterPosition, item)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: KycListItem)
    }

    fun showBottomList(manager: FragmentManager) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        // Removing a sheet already shown under the same tag in the same transaction keeps only one
        // on screen.
        val prev = manager.findFragmentByTag(KycBottomListBaseDFragment::class.java.simpleName)
        if (prev != null) {
            transaction.remove(prev)
        }
        transaction.addToBackStack(null)
        // show commits the transaction, and any exception it throws, for example after the
        // activity state was saved, is only printed, so the sheet may not appear.
        try {
            show(transaction, KycBottomListBaseDFragment::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
