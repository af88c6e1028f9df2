/*
 * Builds a drop-down popup that lists coins from the C2C coin cache and passes the picked currency
 * to a callback. showCoinList turns either the legal or the digital pairs into MenuItem rows. It
 * inflates the popup layout, sets up a grid of at most three columns and anchors a screen-wide
 * PopupWindow below the given view. Picking a row or tapping the dimmed background closes the
 * window. The window is kept in popupWindowEx so that dismissPopup and detaching from the window
 * can close it and drop it.
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.caltezo.core.ktx.findView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.otc.R
import com.caltezo.otc.b2c.adapter.CoinMenuAdapter
import com.caltezo.otc.common.bean.MenuItem
import com.caltezo.otc.c2c.common.C2CCoinCache

class CoinSelectPopupView : FrameLayout {

    private var adapter: CoinMenuAdapter? = null

    /**
     * Replaced on each showCoinList call and set back to null by dismissPopup and
     * onDetachedFromWindow.
     */
    private var popupWindowEx: PopupWindow? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * isLegal true lists legal quote currencies without icons, false lists digital base currencies
     * with icon URLs. Nothing is shown when the cache for that type is empty.
     */
    fun showCoinList(v: View, isLegal: Boolean, index: Int, callBack: (String) -> Unit) {

        var list = ArrayList<MenuItem>()

        if (isLegal) {
            if (C2CCoinCache.instance.legalPairs.isNotEmpty()) {
                C2CCoinCache.instance.legalPairs.forEach {
                    // Every legal pair must have a non-null quoteCurrency, because !! throws
                    // otherwise.
                    list.add(MenuItem(it.quoteCurrency!!, ""))
                }

            }
        } else {
            if (C2CCoinCache.instance.digitalPairs.isNotEmpty()) {
                C2CCoinCache.instance.digitalPairs.forEach {
                    // Both baseCurrency and baseIconUrl must be non-null on every digital pair.
                    list.add(MenuItem(it.baseCurrency!!, it.baseIconUrl!!))
                }

            }
        }
        // When nothing is cached for the chosen type, no popup is built and the callback is never
        // called.
        if (list.size == 0) return;

        val popUpView = LayoutInflater.from(this.context).inflate(R.layout.otc_pop_coin, null)
        popUpView.setBackgroundColor(Color.parseColor("#66000000"))
        val recyclerView = popUpView.findView<MaoRecyclerView>(R.id.mcv_otc_list)

        // The early return keeps list.size at least 1, which GridLayoutManager needs as a span
        // count. With 5 items the grid gets 3 columns and 2 rows. With 2 items it gets 2 columns,
        // each half the width.
        if (list.size > 3) recyclerView.layoutManager = GridLayoutManager(context, 3)
        else recyclerView.layoutManager = GridLayoutManager(context, list.size)
        // A tap on the background outside the rows closes the popup.
        popUpView.setOnClickListener {

            popupWindowEx?.dismiss()
        }

        adapter = CoinMenuAdapter(context) {
            popupWindowEx?.dismiss()
            // The popup closes first. A null selection then stops there, and any other value goes
            // on to the callback.
            callBack.invoke(it ?: return@CoinMenuAdapter)
        }
        recyclerView.adapter = adapter
        adapter?.replaceItems(list)
        var manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
        var display = manager.defaultDisplay

        // The popup takes the full display width in pixels, whatever the width of the anchor.
        val size = display.width;

        popupWindowEx = PopupWindow(popUpView, size, LayoutParams.WRAP_CONTENT)
        popupWindowEx?.animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindowEx?.elevation = 2f
        }

        popupWindowEx?.isFocusable = true
        popupWindowEx?.isOutsideTouchable = true
        // A background drawable, together with the focusable and outside-touchable flags, lets a
        // touch outside the popup or the back key close it.
        popupWindowEx?.setBackgroundDrawable(BitmapDrawable())
        popupWindowEx?.update()
        // Anchored at the bottom-left corner of v, with no offset.
        popupWindowEx?.showAsDropDown(v, 0, 0)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindowEx?.dismiss()
        popupWindowEx = null
    }

    fun dismissPopup() {
        popupWindowEx?.dismiss()
        popupWindowEx = null
    }

}
