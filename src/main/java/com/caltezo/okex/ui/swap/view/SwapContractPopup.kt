/*
 * Opens a drop-down list of contract groups under an anchor view and reports the contract the user
 * picks. Each show builds a new PopupWindow over a SwapGroupAdapter filled from
 * FuturesCoinManager. A tap in any nested grid comes back through the adapter's callback, which
 * informs OnContractsChangeListener and then dismisses the window.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager

class SwapContractPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var popupWindow: PopupWindow? = null
    private var anchorView: View? = null
    /**
     * One adapter is shared by every show; its callback forwards the pick before dismissing, and
     * any failure while dismissing is only printed.
     */
    private val adapter = SwapGroupAdapter(context) {
        setContractsType(it)
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var contractsChangeListener: OnContractsChangeListener? = null
    /**
     * Passed to the adapter only inside showPopup, so set it before show for the entry to be
     * highlighted.
     */
    private var selectedContractId = ""

    init {
        initialize()
    }

    private fun initialize() {

    }

    fun show(anchor: View) {
        anchorView = anchor
        showPopup()
    }

    private fun showPopup() {
        // Nothing opens when the manager holds one contract item or none.
        if (FuturesCoinManager.instance.getContractItems().size > 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_entrust_list, null)
            val recyclerView = view.findViewById<MaoRecyclerView>(R.id.mcv_entrust_list)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter

            adapter.setItems(FuturesCoinManager.instance.getContractItems())
            adapter.setSelectedContractId(selectedContractId)

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The window takes the full display width and a fixed 354dp height, and opens 25dp to
            // the right of the anchor.
            val width = wm.defaultDisplay.width
            val height = 354f.dpToPx(context)
            popupWindow = PopupWindow(view, width, height)
            popupWindow?.animationStyle = android.R.style.Animation_Dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow?.elevation = 2f
            }
            // Focusable and outside-touchable with a background drawable, so a tap outside the
            // window or the back key closes it.
            popupWindow?.isFocusable = true
            popupWindow?.isOutsideTouchable = true
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            popupWindow?.update()
            popupWindow?.showAsDropDown(anchorView, 25f.dpToPx(context), 0)
        }
    }

    private fun setContractsType(contractChoose: ContractSelection?) {
        contractChoose?.let {
            contractsChangeListener?.onContractsChanged(it)
        }
    }

    val mAdapter: SwapGroupAdapter
        get() = adapter

    fun setSelectedContractId(selectedContractId: String) {
        this.selectedContractId = selectedContractId
    }

    fun setOnContractsChangeListener(contractsChangeListener: OnContractsChangeListener) {
        this.contractsChangeListener = contractsChangeListener
    }

    /**
     * Pairs a symbol with one of its contract items; both fields may be null.
     */
    class ContractSelection {
        var symbol: String? = null
        var contract: SwapFuturesCoinListResp.SwapContractItem? = null
    }

    interface OnContractsChangeListener {
        fun onContractsChanged(ceo: ContractSelection)
    }
}
