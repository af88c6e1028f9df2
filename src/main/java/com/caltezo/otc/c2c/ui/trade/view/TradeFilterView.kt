/*
 * Shows a bar of four trade filter tabs and stores each choice in TradeFilter. The certified tab
 * toggles on click. The price, payment and tradable tabs each open a full-width popup list whose
 * pick is stored by index; updateViews then redraws the tab labels, the click callback runs and
 * the popup closes. While attached, the view listens on RxBus for two events that reset or refresh
 * the tabs.
 */
package com.caltezo.otc.c2c.ui.trade.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.util.SPUtils
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsPopupWindow
import com.caltezo.otc.R
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class TradeFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var c2c_filter_best: TextView? = null
    var c2c_filter_price: TextView? = null
    var c2c_filter_payment: TextView? = null
    lateinit var c2c_filter_tradable: TextView

    /**
     * Holds the open popup and is set to null after a pick, so each tab click builds a new one.
     */
    private var popupWindow: PopupWindow? = null
    private var listAdapter: FilterAdapter2? = null
    /**
     * Notifies the host of each filter change made from this view; it stays null until
     * setClickCallBack is called.
     */
    private var callBack: (() -> Unit)? = null

    /**
     * Label arrays load on first use; TradeFilter indices pick entries from them, with
     * moneyBlockList replacing moneyList while the event flag is on.
     */
    val moneyList by lazy { context.resources.getStringArray(R.array.filter_price) }
    val moneyBlockList by lazy { context.resources.getStringArray(R.array.filter_price_block) }
    val paymentList by lazy { context.resources.getStringArray(R.array.filter_payment) }
    val tradableList by lazy {context.resources.getStringArray(R.array.filter_tradable)}
    val tradableTitleList by lazy {context.resources.getStringArray(R.array.filter_tradable_title)}
    /**
     * Built eagerly during construction, in the order all, bank, alipay, wechat; each icon follows
     * the selected state and goes to every popup adapter.
     */
    val imgList = arrayOf<Drawable>(
        makeStateDrawable(R.drawable.icon_all, R.drawable.icon_allgray),
        makeStateDrawable(R.drawable.icon_bank, R.drawable.icon_bankgray),
        makeStateDrawable(R.drawable.icon_alipayblue, R.drawable.icon_alipaygray),
        makeStateDrawable(R.drawable.icon_wechat, R.drawable.icon_wechatgray)
    )

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.c2c_trade_filter_new, this)
        c2c_filter_best = findView(R.id.c2c_filter_best)
        c2c_filter_price = findView(R.id.c2c_filter_price)
        c2c_filter_payment = findView(R.id.c2c_filter_payment)
        c2c_filter_tradable = findView(R.id.c2c_filter_tradable)

        c2c_filter_best?.setOnClickListener {
            c2c_filter_best?.run {
                isSelected = !isSelected
            }
            // The state was already flipped above, so selected means certified and deselecting
            // falls back to all.
            TradeFilter.setBest(if (c2c_filter_best!!.isSelected) "certified" else "all")
            callBack?.invoke()
        }
        c2c_filter_price?.setOnClickListener {
            c2c_filter_price?.isSelected = true
            val priceList = if (C2CTradeConfig.instance.isEventEnabled()) moneyBlockList else moneyList
            showFilterList(0, priceList)
        }
        c2c_filter_payment?.setOnClickListener {
            c2c_filter_payment?.isSelected = true
            showFilterList(1, paymentList)
        }
        c2c_filter_tradable.setOnClickListener{
            c2c_filter_tradable.isSelected = true
            showFilterList(2, tradableList)
        }
    }

    /**
     * The selected drawable shows in the selected state and the other in every unselected state;
     * the negated attribute in the second entry matches not-selected.
     */
    fun makeStateDrawable(selectedRes: Int, unselectedRes: Int): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        val selectedDrawable = context.resources.getDrawable(selectedRes)
        val unSelectedDrawable = context.resources.getDrawable(unselectedRes)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), unSelectedDrawable)
        return stateListDrawable
    }

    /**
     * Redraws every tab from TradeFilter; each index must lie within its label array, since an
     * out-of-range value throws here.
     */
    fun updateViews() {
        c2c_filter_best?.isSelected = TradeFilter.best == "certified"
        c2c_filter_price?.text = if (C2CTradeConfig.instance.isEventEnabled()) moneyBlockList[TradeFilter.priceIndex]
                               else moneyList[TradeFilter.priceIndex]
        c2c_filter_payment?.text = paymentList[TradeFilter.payMethodIndex]
        c2c_filter_tradable.text = tradableTitleList[TradeFilter.tradeableMode]
    }


    /**
     * Type 0, 1 or 2 decides which TradeFilter setter the pick goes to and which tab is deselected
     * when the popup closes.
     */
    fun showFilterList(type: Int, data: Array<String>) {
        val container = LayoutInflater.from(context).inflate(R.layout.filter_container, null)
        val recycler = container.findView<RecyclerView>(R.id.c2c_rcv_filter)
        recycler.layoutManager = LinearLayoutManager(context)
        listAdapter = FilterAdapter2(context, type, imgList) {
            when (type) {
                0 -> TradeFilter.setPriceIndex(it)
                1 -> TradeFilter.setPayMethodIndex(it)
                2 -> TradeFilter.setTradeableMode(it)
            }
            // Labels refresh first, so the host callback runs after the tabs show the new filter;
            // the popup is then closed and forgotten.
            updateViews()
            callBack?.invoke()
            popupWindow?.dismiss()
            popupWindow = null
        }
        listAdapter?.items?.addAll(data)
        recycler.adapter = listAdapter
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        popupWindow = PopupWindow(container, display.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.let {
            it.animationStyle = android.R.style.Animation_Dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.elevation = 2f
            }
            it.isFocusable = true
            it.isOutsideTouchable = true
            // Being focusable, outside-touchable and backed by a drawable lets the popup close on
            // a touch outside it or on back.
            it.setBackgroundDrawable(BitmapDrawable())
            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            it.update()
            it.showAsDropDown(this@TradeFilterView, 0, 0)
            // Runs on any dismissal, including picks and outside taps, so the opened tab always
            // loses its highlight.
            it.setOnDismissListener {
                when (type) {
                    0 -> c2c_filter_price?.isSelected = false
                    1 -> c2c_filter_payment?.isSelected = false
                    2 -> c2c_filter_tradable.isSelected = false
                }
            }
        }
    }

    fun setClickCallBack(callBack: () -> Unit) {
        this.callBack = callBack
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription is keyed by this view so onDetachedFromWindow can cancel it; a new one
        // is made on each attach.
        SubHelper.add(this, RxBus.observe("event_c2c_block_common_change", "event_c2c_filter_tradeable_refresh")
            .subscribe {
                when (it) {
                    "event_c2c_block_common_change" -> {
                        // A common change clears all filters and hides the certified tab while the
                        // event flag is on, but does not call the host callback.
                        TradeFilter.reset()
                        c2c_filter_best?.visibility = if (C2CTradeConfig.instance.isEventEnabled()) View.GONE else View.VISIBLE
                        updateViews()
                    }
                    "event_c2c_filter_tradeable_refresh" -> {
                        c2c_filter_best?.visibility = if (C2CTradeConfig.instance.isEventEnabled())View.GONE else View.VISIBLE
                        updateViews()
                        callBack?.invoke()
                        // The stored flag defaults to true, so the tip appears until its first
                        // showing writes false.
                        ViewUtils.postOnView(c2c_filter_tradable, Runnable {
                            // The tradeable tip is shown only once
                            if(SPUtils.getBoolean("tradeable_tip", true)){
                                TipsPopupWindow.showAtPosition(
                                    context, c2c_filter_tradable, context.getString(R.string.c2c_click_to_filtrate_tradeable_order),
                                    AnchorPopupWindow.VerticalPosition.BELOW, AnchorPopupWindow.HorizontalPosition.RIGHT)
                                SPUtils.put("tradeable_tip", false)
                            }
                        })
                    }
                }
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the subscription added on attach.
        SubHelper.unsubscribe(this)
    }

    companion object
}
