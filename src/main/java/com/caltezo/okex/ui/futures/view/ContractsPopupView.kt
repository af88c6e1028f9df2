/*
 * Drops down a window under an anchor view that lists futures coins, each with a grid of its
 * contracts, and reports the contract the user taps. show stores the anchor and builds a fresh
 * PopupWindow each time. The single FuturesGroupAdapter is kept and refilled with the coins from
 * FuturesCoinManager. The selected id must be set before show, because it is copied into the
 * adapter only when the window is built.
 */
package com.caltezo.okex.ui.futures.view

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
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class ContractsPopupView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    private var popupWindow: PopupWindow? = null
    
    private var anchorView: View? = null
    /**
     * Compared against contract ids to mark the current contract. It stays 0 until it is set.
     */
    private var selectedContractId: Long = 0
    
    private var contractsChangeListener: OnContractsChangeListener? = null
    
    /**
     * Runs on every contract tap. It notifies the listener first and then closes the window; an
     * exception from dismiss is printed and swallowed.
     */
    private val adapter = FuturesGroupAdapter(getContext()) {
        setContractsType(it)
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        init()
    }
    
    private fun init() {
        
    }
    
    fun show(anchor: View) {
        this.anchorView = anchor
        
        showPopup()
    }
    
    fun getMAdapter(): FuturesGroupAdapter {
        return adapter
    }
    
    private fun showPopup() {
        val coins = FuturesCoinManager.instance.getCoins()
        // With no coins nothing is shown, though the anchor stays stored.
        if (coins.isEmpty()) return
        
        val view = LayoutInflater.from(context).inflate(R.layout.pop_entrust_list, null)
        
        val listView = view.findView<MaoRecyclerView>(R.id.mcv_entrust_list)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        
        adapter.setItems(coins)
        adapter.setSelectedContractId(selectedContractId)
        
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The window is as wide as the whole display and 354 dp tall. It is shown directly beneath
        // the anchor, shifted 25 dp to the right.
        val width = wm.defaultDisplay.width
        val height = 354f.dpToPx(context)
        
        this.popupWindow = PopupWindow(view, width, height)
        popupWindow?.animationStyle = android.R.style.Animation_Dialog
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow?.elevation = 2f
        }
        
        // Focusable, with outside touches allowed and a background set, so a tap outside the
        // window closes it.
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.update()
        
        
        popupWindow?.showAsDropDown(anchorView, 25f.dpToPx(getContext()), 0)
    }
    
    /**
     * A null selection is dropped without notifying the listener.
     */
    private fun setContractsType(it: ContractSelection?) {
        if (it != null) {
            this.contractsChangeListener?.onContractSelected(it)
        }
    }
    
    fun setSelectedContractId(contractId: Long) {
        this.selectedContractId = contractId
    }
    
    fun setOnContractsChangeListener(listener: OnContractsChangeListener) {
        this.contractsChangeListener = listener
    }
    
    class ContractSelection {
        var symbol: String? = null
        var contract: Contract? = null
    }
    
    interface OnContractsChangeListener {
        fun onContractSelected(selection: ContractSelection)
    }
}
