/*
 * Shows a full-width dropdown popup for picking a coin pair, with menu groups on the left and the
 * pairs of the chosen group on the right. show() builds the window and puts a favorites group at
 * index 0 of menuItems. selectCoinPair() must come after show(): it appends the groups from
 * CoinPairsManager, selects the current group and pair, starts a ticker poll every 3 seconds, and
 * installs the dismiss listener. Ticker data is matched onto each pair by symbol and is needed
 * before sorting by change or price will respond. Picking a pair dismisses the window and passes
 * the pair to callBack, and dismiss()/release() stop the polling and the HTTP subscriptions.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.FavoriteBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.spot.CoinMenuDetailItem
import com.caltezo.biz.bean.spot.CoinMenuItem
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.view.adapter.CoinLeftAdapter
import com.caltezo.okex.ui.spot.buysell.view.adapter.CoinPairAdapter
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Holds the views of one shown popup, the shared menuItems list and the sort state that the header
 * clicks and updateList() both read.
 */
class CoinPairPopup(val context: Context) {
    private var popupWindow: PopupWindow? = null
    private var titleRecyclerView: MaoRecyclerView? = null
    private var pairRecyclerView: MaoRecyclerView? = null
    private var searchLayout: FrameLayout? = null
    private var transView: View? = null
    private var appliesView: TextView? = null
    private var priceView: TextView? = null
    private var timerDisposable: Disposable? = null
    private var callBack: ((CoinPairsBean.CoinPairsItem) -> Unit)? = null
    /**
     * Stays null until the first ticker response arrives, and both sort headers ignore taps while
     * it is null.
     */
    private var tickerResp: TickerBean.Resp? = null

    // sort modes of the pair list
    private val appliesSort = 1
    private val priceSort = 2
    /**
     * -1 matches neither sort constant, so updateList() leaves the adapter order untouched until a
     * header has been tapped.
     */
    private var sortMode = -1

    /**
     * Index 0 is always the favorites group added by addFavoritesItem(); loadFavorites() and the
     * favorites branch of selectCoinPair() rely on that position.
     */
    val menuItems: ArrayList<CoinMenuItem> = ArrayList()
    private var systemType = ""

    /**
     * The favorites group is recognised by its title string, and the result is written into the
     * global FavoriteManager.enabled flag. Other groups show only pairs whose listDisplay is 0,
     * while favorites show every pair they hold.
     */
    private val leftAdapter by lazy {
        CoinLeftAdapter(context) {  item ->
            FavoriteManager.enabled = item.title == context.getString(R.string.spot_favorities)
            if(!FavoriteManager.enabled){
                val visiblePairs= item.list.filter {
                    it.coinPair!!.listDisplay==0
                }
                updateList(ArrayList(visiblePairs))
            }else{
                updateList(item.list)
            }
        }
    }

    /**
     * Tapping a pair closes the window before callBack runs.
     */
    private val rightAdapter by lazy {
        CoinPairAdapter(context) { pair ->
            popupWindow?.dismiss()
            popupWindow = null
            callBack?.invoke(pair)
        }
    }

    fun show(v: View, systemType: String) {
        this.systemType = systemType
        addFavoritesItem()
        loadFavorites()
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_coin_list, null)
        titleRecyclerView = contentView.findView(R.id.mrv_coin_title)
        pairRecyclerView = contentView.findView(R.id.mrv_coin_pair_list)
        priceView = contentView.findView(R.id.tv_spot_price)
        appliesView = contentView.findView(R.id.tv_spot_applies)
        searchLayout = contentView.findView(R.id.fl_search)
        transView = contentView.findView(R.id.trans)
        // Only systemType "1" shows the search entry, so it stays hidden for "2".
        when (this.systemType) {
            "1" -> {
                searchLayout?.visibility = View.VISIBLE
            }
        }

        titleRecyclerView?.layoutManager = LinearLayoutManager(context)
        pairRecyclerView?.layoutManager = LinearLayoutManager(context)

        // The sort direction passed is the header's isSelected state before it flips. First tap:
        // sortByPercent(false) with a down arrow, then selected becomes true. Second tap:
        // sortByPercent(true) with an up arrow, then false. The other header is reset to the gray
        // arrow and to unselected.
        appliesView?.setOnClickListener{
            if (tickerResp != null) {
                setTriangleDrawable(priceView!!, R.drawable.icon_triangle_gray)
                rightAdapter.sortByPercent(appliesView!!.isSelected)
                if (sortMode != appliesSort) {
                    appliesView!!.let { setTriangleDrawable(it, R.drawable.icon_triangle_down) }
                } else {
                    appliesView!!.let { setTriangleDrawable(it, if (it.isSelected) R.drawable.icon_triangle_up else R.drawable.icon_triangle_down) }
                }
                sortMode = appliesSort
                appliesView!!.isSelected = !appliesView!!.isSelected
                priceView!!.isSelected = false
            }
        }
        // Search closes the popup first and then navigates to the "currency_search" route with
        // origin "from_spot".
        searchLayout?.setOnClickListener{
            popupWindow?.dismiss()
            popupWindow = null
            ORouter.create(context).put("origin","from_spot").nav("currency_search")
        }

        // Mirrors the change header: the price header toggles the same way and resets the change
        // header.
        priceView?.setOnClickListener{
            if (tickerResp != null) {
                setTriangleDrawable(appliesView!!, R.drawable.icon_triangle_gray)
                rightAdapter.sortByPrice(priceView!!.isSelected)
                if (sortMode != priceSort) {
                    priceView!!.let { setTriangleDrawable(it, R.drawable.icon_triangle_down) }
                } else {
                    priceView!!.let { setTriangleDrawable(it, if (it.isSelected) R.drawable.icon_triangle_up else R.drawable.icon_triangle_down) }
                }
                sortMode = priceSort
                priceView!!.isSelected = !priceView!!.isSelected
                appliesView!!.isSelected = false

            }
        }

        titleRecyclerView?.adapter = leftAdapter
        pairRecyclerView?.adapter = rightAdapter

        val manager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The width is the full display width and the height wraps the list content.
        val width = manager.defaultDisplay.width
        popupWindow = PopupWindow(contentView, width, height)
        popupWindow?.animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow?.elevation = 2f//设置阴影
        }
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popupWindow?.update()
        // For the API 24 branch, y = anchor top on screen + anchor height − 1dp. For example, an
        // anchor at y=300 with height 100 puts the popup about 1dp above 400, the same overlap
        // that showAsDropDown gets from its −1dp offset on the other versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // on API 24 the popup is placed below the anchor by explicit screen coordinates
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val anchorTop = location[1]
            popupWindow?.showAtLocation(v, 0, 0, anchorTop + v.height + (-1f).dpToPx(context))
        } else {
            popupWindow?.showAsDropDown(v, 0,  (-1f).dpToPx(context))
        }

        transView?.setOnClickListener{
            popupWindow?.dismiss()
            popupWindow = null
        }

    }

    /**
     * Replaces the contents of the favorites group with the favorite spot pairs. Type "1" keeps
     * all of them, "2" keeps only pairs with margin open, and any other type keeps none. The right
     * list is refreshed only while favorites is the active group.
     */
    private fun loadFavorites() {
        FavoriteManager.loadFavorites(object:(FavoriteBean?)->Unit{
            override fun invoke(bean: FavoriteBean?) {
                if (bean != null) {
                    menuItems[0].list.clear()
                    menuItems[0].list.addAll(buildDetailItems(bean.mFavoriteSpotList))
                    if (FavoriteManager.enabled) {
                        updateList(menuItems[0].list)
                    }
                }
            }

            private fun buildDetailItems(resp: CoinPairsBean.CoinPairsResp): ArrayList<CoinMenuDetailItem>{
                val pairItems = ArrayList<CoinMenuDetailItem>()
                resp.forEach {coinPair ->
                    when(systemType){
                        "1" -> {
                            CoinMenuDetailItem().apply {
                                this.coinPair = coinPair
                                pairItems.add(this)
                            }
                        }
                        "2" -> {
                            if (coinPair.isMarginOpen) {
                                CoinMenuDetailItem().apply {
                                    this.coinPair = coinPair
                                    pairItems.add(this)
                                }
                            }
                        }
                    }
                }
                return pairItems
            }

        })
    }

    /**
     * After the click handlers flip isSelected, the flag holds the opposite of the direction last
     * used. Negating it here re-applies the same direction: after one tap on the change header
     * isSelected is true, so this calls sortByPercent(false) as the tap did.
     */
    private fun updateList(list: ArrayList<CoinMenuDetailItem>) {
        rightAdapter.setItems(list)
        when (sortMode) {
            appliesSort -> {
                rightAdapter.sortByPercent(!appliesView!!.isSelected)
            }
            priceSort -> {
                rightAdapter.sortByPrice(!priceView!!.isSelected)
            }
        }
    }


    private fun setTriangleDrawable(view : TextView, drawableRes : Int){
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,drawableRes,0)
    }

    fun setCallBack(callBack: (CoinPairsBean.CoinPairsItem) -> Unit) {
        this.callBack = callBack
    }

    /**
     * menuItems already holds the favorites group from show(), so the groups here are appended
     * after it. For type "2", each group is narrowed to pairs with margin open, and groups left
     * empty are dropped.
     */
    fun selectCoinPair(currentCoinPair: CoinPairsBean.CoinPairsItem) {
        if (CoinPairsManager.menuItems.isNotEmpty()) {
            when (systemType) {
                "1" -> {
                    menuItems.addAll(CoinPairsManager.menuItems)
                }

                "2" -> {
                    CoinPairsManager.menuItems.forEach { item ->
                        val list = ArrayList<CoinMenuDetailItem>()
                        list.addAll(item.list.filter { it.coinPair!!.isMarginOpen })

                        if (!list.isEmpty()) {
                            CoinMenuItem().apply {
                                this.title = item.title
                                this.list = list
                                menuItems.add(this)
                            }
                        }
                    }

                }
            }
            leftAdapter.setMenuItems(menuItems)

            // The group is found by the uppercased part of the symbol after the first '_'. For
            // example, "btc_usdt" gives "USDT". A symbol with no '_' would throw here. The matched
            // group's list is replaced on the group object itself, which for type "1" is the same
            // object CoinPairsManager holds.
            val selectedCoinMenuItem: CoinMenuItem? = if (!FavoriteManager.enabled) {
                menuItems.filter { it.title == currentCoinPair.symbol.split('_')[1].uppercase()}.getOrNull(0)?.apply {
                    list=ArrayList(list?.filter { it.coinPair?.listDisplay == 0 })
                }
            } else {
                menuItems[0]
            }

            // If no group title matches, the left selection and the right list are left as they
            // are.
            if (selectedCoinMenuItem != null) {
                leftAdapter.setSelectedItem(selectedCoinMenuItem)
                rightAdapter.setItems(selectedCoinMenuItem.list)
                rightAdapter.setSelectedPair(currentCoinPair)
            }
        }

        // Polling starts even when CoinPairsManager has no groups yet.
        startRefreshTimer()

        // popupWindow exists only after show(), so the listener is set only if show() ran first.
        popupWindow?.setOnDismissListener {
            dismiss()
        }
    }

    private fun addFavoritesItem() {
        CoinMenuItem().apply {
            this.title = OKexApp.appContext.getString(R.string.spot_favorities)
            list = ArrayList()
            menuItems.add(this)
        }
    }

    /**
     * Stores the response for the sort gate, then sets the ticker of each pair in every group
     * whose symbol equals a ticker symbol. This checks every pair against every ticker, then
     * redraws the whole right list.
     */
    private fun fetchTickers() {
        ServiceManager.getService(SpotApiService::class.java)
                .loadTickers(TickerBean.Req())
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this, "quota") {
                    override fun onResponse(resp: BaseResp<TickerBean.Resp>) : Boolean  {
                        tickerResp=resp.data
                        menuItems.forEach { menuItem ->
                            menuItem.list.forEach { menuItemDetail ->
                                resp.data.forEach { tickerBean ->
                                    if (menuItemDetail.coinPair!!.symbol == tickerBean.symbol) {
                                        menuItemDetail.ticker = tickerBean
                                    }
                                }
                            }
                        }
                        rightAdapter.notifyDataSetChanged()
                        return true
                    }

                    override fun onFail(e: HttpException) : Boolean  { return false }
                })
    }

    /**
     * Disposing the previous subscription first keeps just one poller running. It fires
     * immediately, then every 3 seconds on the main thread.
     */
    fun startRefreshTimer() {
        timerDisposable?.dispose()
        timerDisposable = Observable.interval(0L, 3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { fetchTickers() }
    }

    /**
     * This also runs from the dismiss listener, so closing the window by any path stops polling
     * and cancels requests tied to this popup.
     */
    fun dismiss() {
        timerDisposable?.dispose()
        SubHelper.unsubscribe(this)

        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Does the same teardown as dismiss().
     */
    fun release() {
        timerDisposable?.dispose()
        SubHelper.unsubscribe(this)

        popupWindow?.dismiss()
        popupWindow = null
    }

}
