package com.caltezo.okex.ui.spot

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import com.caltezo.okex.ui.spot.buysell.BuySellPresenter
import com.caltezo.okex.ui.spot.buysell.view.BuySellHeaderView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The spot (type "1") or margin ("2") order page, in a host activity or the spot tab's pager, driven as a user would. */
class SpotPage(val fragment: BuySellFragment) {
    constructor(host: ActivityController<TestScreenActivity>, type: String = "1") : this(BuySellFragment.newInstance(type) as BuySellFragment) {
        val activity = host.setup().get()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        activity.fragmentManager.executePendingTransactions()
        fragment.userVisibleHint = true
        assertTrue(NetTestSupport.await { (fragment.mPresenter as BuySellPresenter).currentCoin != null })
    }

    val header: BuySellHeaderView get() = fragment.view!!.findViewById(R.id.buy_sell_header)

    /** The order panel of the strategy in use. */
    val panel: View get() = fragment.view!!.findViewById<FrameLayout>(R.id.fl_entrust).getChildAt(0)

    /** Picks a row of the order-type list under the order-type title (0 limit, 1 market, 2 trigger, 3 trail, 4 iceberg, 5 TWAP). */
    fun pick(index: Int): View {
        header.findViewById<View>(R.id.tv_trade_type).performClick()
        row(header.popwindow!!.contentView.findViewById(R.id.mcv_entrust_list), index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return panel
    }

    /** The EditText of the panel's input of that id. */
    fun input(id: Int) = all(panel.findViewById(id)) { it is android.widget.EditText }.first() as android.widget.EditText

    fun type(id: Int, text: String) = input(id).setText(text)

    /** Clicks the confirm button, then the order confirmation's positive button when the panel asks for one. */
    fun confirm() {
        val before = ShadowDialog.getLatestDialog()
        header.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog !== before && dialog.isShowing) positive()
    }

    fun positive() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** Builds and binds row index of the list's own adapter (a MaoRecyclerView wraps it with header and footer rows). */
        @Suppress("UNCHECKED_CAST")
        fun inner(list: RecyclerView) = (if (list is MaoRecyclerView) MaoRecyclerView::class.java.getDeclaredField("inner").apply { isAccessible = true }.get(list)
                else list.adapter) as RecyclerView.Adapter<RecyclerView.ViewHolder>

        fun row(list: RecyclerView, index: Int): View {
            val adapter = inner(list)
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(index))
            adapter.bindViewHolder(holder, index)
            return holder.itemView
        }

        fun all(v: View, out: MutableList<View> = ArrayList(), match: (View) -> Boolean): MutableList<View> {
            if (match(v)) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) all(v.getChildAt(i), out, match)
            return out
        }
    }
}
