/*
 * Shows a dropdown popup for picking a trading pair, with groups in the left list and the pairs of
 * the selected group in the right list. The favorites group is always first, followed by groups
 * built from CoinPairsManager.menuItems. show() inflates the layout once, wires the adapters,
 * reloads favorites and anchors the popup below a view. updateSymbol() rebuilds the groups and
 * selects the one matching the symbol's quote part. Choosing a pair, or tapping the current-pair
 * label, closes the popup and passes a pair symbol to the callback from show(); systemType "2"
 * keeps only margin-enabled pairs.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.view.adapter.OrderHistoryAdapter
import com.caltezo.okex.ui.spot.buysell.view.adapter.SymbolAdapter
import com.caltezo.rxutils.SubHelper

/**
 * 币种列表
 */
class OrderCoinListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    //交易系统，1：币币交易，2：杠杆交易
    private var systemType = ""
    /**
     * Set only by updateSymbol from CoinPairsManager's pair for systemType; while it is empty,
     * tapping the current-pair label just closes the popup.
     */
    private var symbol = ""

    /**
     * Replaced on every show() call, so only the latest caller is notified.
     */
    private var callback: ((String) -> Unit)? = null
    /**
     * Non-null only while the popup is open; every close path sets it back to null, so calling
     * dismiss() twice does nothing extra.
     */
    private var popupWindow: PopupWindow? = null

    //左侧列表
    val rcv_left: RecyclerView by bindView(R.id.rcv_left)
    //右侧列表
    val rcv_right: RecyclerView by bindView(R.id.rcv_right)
    //当前币种
    val tv_current_coin: TextView by bindView(R.id.tv_current_coin)

    /**
     * The click position indexes items directly, so items must stay in the same order as the list
     * given to this adapter.
     */
    val leftAdapter by lazy {
        OrderHistoryAdapter(context) {
            rightAdapter.updateItems(items[it].list)
        }
    }

    /**
     * The popup is closed before the chosen symbol is reported, so the callback runs with the
     * picker already gone.
     */
    val rightAdapter by lazy {
        SymbolAdapter(context) {
            popupWindow?.dismiss()
            popupWindow = null
            callback?.invoke(it)
        }
    }

    //左菜单数据
    val items = ArrayList<MenuItem>()

    /**
     * Index 0 of items is reserved for favorites; buildMenu and loadFavorites both depend on that
     * slot.
     */
    init {
        addFavoriteGroup()
    }

    /**
     * callBack receives the chosen symbol, and dismissCallback runs on any close, including taps
     * outside the popup.
     */
    fun show(v: View, systemType: String, callBack: (String) -> Unit, dismissCallback: () -> Unit) {
        this.systemType = systemType
        callback = callBack
        loadFavorites()
        // The layout is inflated into this view only the first time; later calls reuse the
        // existing children, so the bound views stay valid.
        val view = if (childCount == 0) LayoutInflater.from(context).inflate(R.layout.view_order_coin_list, this) else this
        if (Build.VERSION.SDK_INT >= 21) {
            view.elevation = 2f
        }
        rcv_left.layoutManager = LinearLayoutManager(context)
        rcv_right.layoutManager = LinearLayoutManager(context)

        rcv_left.adapter = leftAdapter
        rcv_right.adapter = rightAdapter

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        // The popup spans the full display width and is 400dp tall.
        val height = 400f.dpToPx(context)

        popupWindow = PopupWindow(view, width, height)
        popupWindow?.apply {
            animationStyle = android.R.style.Animation_Dialog
            isFocusable = true
            // Being focusable and touchable outside, with a background set, lets an outside tap
            // close the popup.
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            if (Build.VERSION.SDK_INT >= 21) {
                elevation = 2f
            }
        }

        tv_current_coin.setOnClickListener {
            dismiss()
            if (symbol.isNotEmpty()) {
                callback?.invoke(symbol)
            }
        }
        //避免软键盘遮挡
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popupWindow?.update()
        popupWindow?.setOnDismissListener { dismissCallback() }
        // Drops the popup 1dp below the anchor.
        popupWindow?.showAsDropDown(v, 0, 1f.dpToPx(context))
    }

    /**
     * The argument must have the form base_quote. For example, "btc_usdt" sets the keyword to
     * "usdt" and shows group "USDT" on the right. The label text comes from CoinPairsManager, not
     * from this argument.
     */
    fun updateSymbol(symbol: String) {
        if (CoinPairsManager.getPairForSystem(systemType) != null) {
            tv_current_coin.visibility = View.VISIBLE
            val pair = CoinPairsManager.getPairForSystem(systemType)!!
            this.symbol = pair.symbol
            val symbolArr = this.symbol.split("_")
            tv_current_coin.text = context.getString(R.string.current_symbol, "${symbolArr[0].uppercase()}/${symbolArr[1].uppercase()}")
        } else {
            tv_current_coin.visibility = View.GONE
        }
        // Without menu data, the groups and adapters are left as they were.
        if (CoinPairsManager.menuItems.isEmpty()) return
        buildMenu()
        leftAdapter.setItems(items)
        leftAdapter.setKeyword(symbol.split("_")[1])
        rightAdapter.setSymbol(symbol)

        rightAdapter.updateItems(items.firstOrNull { group -> group.title == symbol.split('_')[1].uppercase() }?.list)
    }

    private fun buildMenu() {
        // Drops the groups from the previous rebuild but keeps favorites, so repeated calls do not
        // duplicate groups.
        if (items.size > 1) items.subList(1, items.size).clear()
        when (systemType) {
            "1" -> {
                for (item in CoinPairsManager.menuItems) {
                    val detail = ArrayList<MenuItemDetail>()
                    for (symbol in item.list) {
                        if (symbol.coinPair != null) {
                            val arr = symbol.coinPair!!.symbol.split("_")
                            // For example, "eth_btc" becomes the title "ETH/BTC" with the symbol
                            // "eth_btc".
                            detail.add(MenuItemDetail("${arr[0].uppercase()}/${arr[1].uppercase()}", symbol.coinPair!!.symbol))
                        }
                    }
                    items.add(MenuItem(item.title, detail))
                }
            }
            "2" -> {
                for (item in CoinPairsManager.menuItems) {
                    val detail = ArrayList<MenuItemDetail>()
                    for (symbol in item.list) {
                        // Unlike type "1", which keeps empty groups, margin mode also skips any
                        // group that ends up with no pairs.
                        if (symbol.coinPair?.isMarginOpen == true) {
                            val arr = symbol.coinPair!!.symbol.split("_")
                            detail.add(MenuItemDetail("${arr[0].uppercase()}/${arr[1].uppercase()}", symbol.coinPair!!.symbol))
                        }
                    }
                    if (detail.isNotEmpty()) items.add(MenuItem(item.title, detail))
                }
            }
        }
    }

    private fun addFavoriteGroup() {
        val group = MenuItem(OKexApp.appContext.getString(R.string.spot_favorities), ArrayList())
        items.add(group)
    }

    private fun loadFavorites() {
        FavoriteManager.loadFavorites {
            it?.let { info ->
                items[0].list?.clear()
                // The favorites list is cleared and refilled on each result; a null result leaves
                // the previous favorites in place.
                info.mFavoriteSpotList.forEach { favorite ->
                    when (systemType) {
                        "1" -> {
                            val arr = favorite.symbol.split("_")
                            items[0].list?.add(MenuItemDetail("${arr[0].uppercase()}/${arr[1].uppercase()}", favorite.symbol))
                        }
                        "2" -> {
                            if (favorite.isMarginOpen) {
                                val arr = favorite.symbol.split("_")
                                items[0].list?.add(MenuItemDetail("${arr[0].uppercase()}/${arr[1].uppercase()}", favorite.symbol))
                            }
                        }
                    }

                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Closing the popup here keeps it from outliving the view, and a failed dismiss is only
        // logged, so detaching still completes.
        SubHelper.unsubscribe(this)
        try {
            popupWindow?.dismiss()
            popupWindow = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * list is nullable, but the favorites group and every built group are created with a non-null
     * list.
     */
    data class MenuItem(var title: String, var list: ArrayList<MenuItemDetail>?)

    data class MenuItemDetail(var title: String, var symbol: String)
}
