/*
 * Shows one market quote list in a RecyclerView, choosing its adapter, layout and live feed from
 * the category string on every lazy load: spot pairs, futures tickers, or the user's favorites,
 * with a grid of recommended pairs when no favorites exist. The presenter sends data back through
 * the show* view callbacks. Each callback checks the current category type and adapter class
 * before forwarding, so data meant for another list is dropped. The four header columns sort the
 * spot list by stepping through a three-node cycle of sort states kept in the companion object.
 * That cycle is shared by every instance and reapplied by restoreSortState. tabType is handed to
 * the presenter in initViews, so it must be set before the views are created.
 */
package com.caltezo.okex.ui.market.quote

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.OKExItemTouchHelper
import com.caltezo.core.widget.decoration.GridSpacingItemDecoration
import com.caltezo.core.widget.recycler.DividerDecoration
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment

class QuoteFragment : BaseMvpFragment<QuoteContract.QuoteView, QuoteContract.QuotePresenter>(), QuoteContract.QuoteView {

    /**
     * The four *_layout views are the clickable sort headers. They are shown or hidden together
     * with view_bg by setSortVisibility.
     */
    val sort_name_layout by bindView<LinearLayout>(R.id.sort_name)
    val sort_volume_layout by bindView<LinearLayout>(R.id.sort_volume)
    val sort_last_layout by bindView<LinearLayout>(R.id.sort_last)
    val sort_change_layout by bindView<LinearLayout>(R.id.sort_change)
    val view_bg by bindView<View>(R.id.bg_color)
    val recy_quote by bindView<RecyclerView>(R.id.recy_quote)

    /**
     * Each header TextView keeps its column's sort direction in its tag ("0" none, "1" or "-1"),
     * and the ImageView next to it shows the matching arrow drawable.
     */
    val sort_name by bindView<TextView>(R.id.name)
    val iv_name by bindView<ImageView>(R.id.iv_name)
    val sort_volume by bindView<TextView>(R.id.volume)
    val iv_volume by bindView<ImageView>(R.id.iv_volume)
    val sort_last by bindView<TextView>(R.id.last)
    val iv_last by bindView<ImageView>(R.id.iv_last)
    val sort_change by bindView<TextView>(R.id.change)
    val iv_change by bindView<ImageView>(R.id.iv_change)
    /**
     * tv_favor is a tip shown on the favorites tab when the list was cleared and recommendations
     * are switched off. tv_add_optional is the button under the recommended grid.
     */
    val tv_favor by bindView<TextView>(R.id.tv_favor)
    val tv_add_optional by bindView<TextView>(R.id.tv_add_optional)

    /**
     * Holds whichever adapter is attached. It is replaced only when the needed adapter class
     * differs, so repeated lazy loads reuse the same adapter and its data.
     */
    var quoteAdapter: RecyclerView.Adapter<*>? = null
        private set

    /**
     * Overwritten on each spot load with tabType 1: "cny" when the futures price type is 1,
     * otherwise "usd".
     */
    private var currency = "usd"
    /**
     * For spot categories, 0 selects the sortable list fed by subscribeSpotTicker, and 1 selects
     * layout type 1 fed by subscribeTicker with pageKey. Other values create a QuoteAdapter2 but
     * subscribe nothing.
     */
    var tabType = 0
    /**
     * Drives computeTabType. An empty string makes onLazyLoad return without attaching an adapter.
     */
    var category = ""
    var pageKey = -9000
    private var lastUnit = -1

    override fun createPresenter(): QuoteContract.QuotePresenter = QuotePresenter()

    companion object {
        // Lives in the companion, so every QuoteFragment in the process shares one sort position.
        // A sort picked on one spot tab is restored on the next.
        var sortState = QuoteSettings()
    }

    /**
     * Remembered so applyLayoutMode can remove it before adding the next one; otherwise dividers
     * and grid spacing would stack up on each switch.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    override fun getLayoutId() = R.layout.fg_market_quote

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        applyLayoutMode("linear")

        // The field tabType is read here once, so changing it after the views exist does not reach
        // the presenter.
        presenter.setQuoteType(tabType)

        recy_quote.addOnScrollListener(ScrollListener())

        // The price unit is recorded so that onLazyLoad can detect a change and redraw all rows.
        lastUnit = FuturesSettings.getPriceType(activity)
        (recy_quote.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // With no item animator, ticker updates redraw rows in place without fading or moving
        // them.
        recy_quote.itemAnimator = null

        presenter.loadAllTickersOnce()
        // The cycle is built before the click handlers that walk it are attached.
        initSortStates()
        bindSortClicks()
    }

    /**
     * "linear" gives a single column with one-pixel dividers, and "grid" gives three columns with
     * equal spacing. Any other string only removes the old decoration and keeps the current layout
     * manager.
     */
    private fun applyLayoutMode(layoutMode: String) {
        itemDecoration?.let { recy_quote.removeItemDecoration(it) }
        when (layoutMode) {
            "linear" -> {
                recy_quote.layoutManager = LinearLayoutManager(activity)
                itemDecoration = DividerDecoration(
                        activity, 1, 1,
                        resources.getColor(R.color.list_divider_color))
                recy_quote.addItemDecoration(itemDecoration!!)
            }
            "grid" -> {
                recy_quote.layoutManager = GridLayoutManager(activity, 3)

                // 15 dp converted to pixels, used for both horizontal and vertical spacing.
                val sp15 = DensityUtil.dp2px(activity, 15F)
                itemDecoration = GridSpacingItemDecoration(3, sp15, sp15, true)
                recy_quote.addItemDecoration(itemDecoration!!)
            }
        }
    }

    private val itemHelp by lazy {
        OKExItemTouchHelper(OKExItemTouchHelper.SwipeCallback(1, 1))
    }

    // Builds the cycle normal -> "1" -> "-1" -> normal that each sort click steps through.
    fun initSortStates() {
        // Runs only while the shared state has no parent, so the cycle is built once per process
        // and later instances reuse it, including its current position.
        if (sortState.parent == null) {
            val noneState = QuoteSettings()
            noneState.sortType = "0"
            noneState.iconRes = R.drawable.normal
            noneState.otherIconRes = R.drawable.normal

            val ascState = QuoteSettings()
            ascState.sortType = "1"
            ascState.iconRes = R.drawable.positive
            ascState.otherIconRes = R.drawable.reverse
            // Both directional nodes start with mode sortName. Each click handler writes its own
            // column into the node it lands on, so the mode always names the column last clicked.
            ascState.config.enabled = QuotePresenter.QuoteConfig.sortAsc
            ascState.config.mode = QuotePresenter.QuoteConfig.sortName

            val descState = QuoteSettings()
            descState.sortType = "-1"
            descState.iconRes = R.drawable.reverse
            descState.otherIconRes = R.drawable.positive
            descState.config.enabled = QuotePresenter.QuoteConfig.sortDesc
            descState.config.mode = QuotePresenter.QuoteConfig.sortName

            noneState.parent = ascState
            ascState.parent = descState
            descState.parent = noneState

            sortState = noneState
        }
    }

    /**
     * Each header follows the same steps. First reset any other column that is sorted and rewind
     * to the none node. Then advance one node and stamp this column's mode. Example: from none,
     * clicking volume gives "1" and sortVolume, a second click gives "-1", and a third gives "0"
     * and no sort.
     */
    fun bindSortClicks() {
        sort_name_layout.setOnClickListener {
            // This local shadows the field tabType. The when below tests the category type, where
            // 1 is spot, not the field.
            val tabType = computeTabType()
            // Example: the list is sorted ascending by volume and name is clicked. The volume
            // arrow resets, the loop climbs asc, then desc, then none, and the step below lands on
            // asc with mode sortName.
            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone
                    && sortState.config.mode != QuotePresenter.QuoteConfig.sortName) {
                when (sortState.config.mode) {
                    QuotePresenter.QuoteConfig.sortVolume -> {
                        iv_volume.setImageResource(R.drawable.normal)
                        sort_volume.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortLast -> {
                        iv_last.setImageResource(R.drawable.normal)
                        sort_last.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortChange -> {
                        iv_change.setImageResource(R.drawable.normal)
                        sort_change.tag = "0"
                    }
                }
                // Rewinds the shared cycle to the node whose mode is sortNone. This relies on noneState's
                // config.mode being sortNone, since noneState never assigns it. If no node had that mode,
                // this loop would never end.
                while (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                    sortState = sortState.parent!!
                }
            }
            // Advancing from none gives ascending, from ascending gives descending, and from
            // descending returns to none, whose mode is left as sortNone.
            sortState = sortState.parent!!
            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                sortState.config.mode = QuotePresenter.QuoteConfig.sortName
            }
            (presenter as QuotePresenter).config = sortState.config
            when (tabType) {
                1 -> if (quoteAdapter != null && quoteAdapter is QuoteAdapter2) {
                    sort_name.tag = sortState.sortType
                    // The name header draws otherIconRes while the other three draw iconRes, so
                    // for the same sortType its arrow drawable is the opposite of theirs.
                    iv_name.setImageResource(sortState.otherIconRes)
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
        }

        sort_volume_layout.setOnClickListener {
            val type = computeTabType()
            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone
                    && sortState.config.mode != QuotePresenter.QuoteConfig.sortVolume) {
                when (sortState.config.mode) {
                    QuotePresenter.QuoteConfig.sortName -> {
                        iv_name.setImageResource(R.drawable.normal)
                        sort_name.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortLast -> {
                        iv_last.setImageResource(R.drawable.normal)
                        sort_last.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortChange -> {
                        iv_change.setImageResource(R.drawable.normal)
                        sort_change.tag = "0"
                    }
                }
                while (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                    sortState = sortState.parent!!
                }
            }
            sortState = sortState.parent!!

            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                sortState.config.mode = QuotePresenter.QuoteConfig.sortVolume
            }
            (presenter as QuotePresenter).config = sortState.config
            // Here the shadowing local is named type, but the check is the same: only spot
            // categories update the header and re-sort the adapter.
            when (type) {
                1 -> if (quoteAdapter != null && quoteAdapter is QuoteAdapter2) {
                    sort_volume.tag = sortState.sortType
                    iv_volume.setImageResource(sortState.iconRes)
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
        }

        sort_last_layout.setOnClickListener {
            val tabType = computeTabType()
            if ((sortState.config.mode != QuotePresenter.QuoteConfig.sortNone)
                    && sortState.config.mode != QuotePresenter.QuoteConfig.sortLast) {
                when (sortState.config.mode) {
                    QuotePresenter.QuoteConfig.sortVolume -> {
                        iv_volume.setImageResource(R.drawable.normal)
                        sort_volume.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortName -> {
                        iv_name.setImageResource(R.drawable.normal)
                        sort_name.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortChange -> {
                        iv_change.setImageResource(R.drawable.normal)
                        sort_change.tag = "0"
                    }
                }
                while ((sortState.config.mode != QuotePresenter.QuoteConfig.sortNone)) {
                    sortState = sortState.parent!!
                }
            }
            sortState = sortState.parent!!
            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                sortState.config.mode = QuotePresenter.QuoteConfig.sortLast
            }
            (presenter as QuotePresenter).config = sortState.config
            when (tabType) {
                1 -> if (quoteAdapter != null && quoteAdapter is QuoteAdapter2) {
                    sort_last.tag = sortState.sortType
                    iv_last.setImageResource(sortState.iconRes)
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
        }

        sort_change_layout.setOnClickListener {
            val tabType = computeTabType()
            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone
                    && sortState.config.mode != QuotePresenter.QuoteConfig.sortChange) {
                when (sortState.config.mode) {
                    QuotePresenter.QuoteConfig.sortName -> {
                        iv_name.setImageResource(R.drawable.normal)
                        sort_name.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortLast -> {
                        iv_last.setImageResource(R.drawable.normal)
                        sort_last.tag = "0"
                    }
                    QuotePresenter.QuoteConfig.sortVolume -> {
                        iv_volume.setImageResource(R.drawable.normal)
                        sort_volume.tag = "0"
                    }
                }
                while (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                    sortState = sortState.parent!!
                }
            }
            sortState = sortState.parent!!
            if (sortState.config.mode != QuotePresenter.QuoteConfig.sortNone) {
                sortState.config.mode = QuotePresenter.QuoteConfig.sortChange
            }
            (presenter as QuotePresenter).config = sortState.config
            when (tabType) {
                1 -> if (quoteAdapter != null && quoteAdapter is QuoteAdapter2) {
                    sort_change.tag = sortState.sortType
                    iv_change.setImageResource(sortState.iconRes)
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
        }
    }

    // 0: no category, 1: spot, 2: futures ("f_" prefix), 3: optional
    private fun computeTabType(): Int = when {
        // The "f_" prefix is tested before "optional", so a category starting with "f_" is always
        // futures. Any other non-empty value counts as spot.
        category == "" -> 0
        category.startsWith("f_") -> 2
        category == "optional" -> 3
        else -> 1
    }

    /**
     * Runs each time the page becomes visible. It picks or reuses the adapter for the category
     * type, starts that type's data feed, and redraws every row if the price unit changed
     * meanwhile.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        val type = computeTabType()
        // On the first load the adapter does not exist yet, so restoreSortState only updates the
        // headers and the presenter config; the sort is applied later through that config.
        if (type == 1 && tabType == 0) {
            restoreSortState()
        }
        if (type == 0) {
            return
        }
        if (type == 1) {
            tv_favor.visibility = View.GONE
            if (quoteAdapter == null || quoteAdapter !is QuoteAdapter2) {
                // The adapter captures tabType when it is created, and a reused adapter keeps that
                // value.
                quoteAdapter = QuoteAdapter2(activity, tabType)
                recy_quote.adapter = quoteAdapter
            }
            if (tabType == 0) {
                setSortVisibility(View.VISIBLE)
                (recy_quote.adapter as QuoteAdapter2).setLayoutType(0)

                presenter.subscribeSpotTicker(category)
            } else if (tabType == 1) {
                setSortVisibility(View.GONE)
                (recy_quote.adapter as QuoteAdapter2).setLayoutType(1)

                currency = if (FuturesSettings.getPriceType(activity) == 1) {
                    "cny"
                } else {
                    "usd"
                }

                presenter.subscribeTicker(pageKey, currency)
            }
        } else if (type == 2) {
            setSortVisibility(View.GONE)
            tv_favor.visibility = View.GONE
            if (quoteAdapter == null || quoteAdapter !is TickerAdapter) {
                quoteAdapter = TickerAdapter(activity)
                recy_quote.adapter = quoteAdapter
            }
            presenter.loadFutureQuotes()
            presenter.subscribeDelivery(category)
        } else {
            setSortVisibility(View.GONE)
            // A null favorites result counts the same as one without optional entries. Either way
            // the recommended grid is shown while the "is_show_recommended" preference is still
            // true.
            FavoriteManager.loadFavorites {
                if (SPUtils.getBoolean("is_show_recommended", true)
                        && (it?.hasOptional() != true)) {
                    initRecommendedAdapter()
                } else {
                    initFavorAdapter()
                }
            }
        }
        // Example: lastUnit is 0 and the price type has since become 1. Every row is rebound once,
        // and lastUnit becomes 1 so the next load skips this. An empty category returns early and
        // never reaches this check.
        if (quoteAdapter != null && lastUnit != FuturesSettings.getPriceType(activity)) {
            quoteAdapter!!.notifyDataSetChanged()
            lastUnit = FuturesSettings.getPriceType(activity)
        }
    }

    private fun updateAddText(size: Int) {
        // With nothing selected the button shows the close text instead of the add text.
        val add = if (size > 0) R.string.add_selected else R.string.recommend_close
        tv_add_optional.text = activity.getString(add)
    }

    /**
     * First clears all four headers to "0" and the normal arrow, then marks only the column named
     * by the shared state's mode. With sortNone no column is marked and nothing is re-sorted.
     */
    private fun restoreSortState() {
        (presenter as QuotePresenter).config = sortState.config
        iv_name.setImageResource(R.drawable.normal)
        sort_name.tag = "0"
        iv_volume.setImageResource(R.drawable.normal)
        sort_volume.tag = "0"
        iv_last.setImageResource(R.drawable.normal)
        sort_last.tag = "0"
        iv_change.setImageResource(R.drawable.normal)
        sort_change.tag = "0"

        when (sortState.config.mode) {
            QuotePresenter.QuoteConfig.sortName -> {
                sort_name.tag = sortState.sortType
                iv_name.setImageResource(sortState.otherIconRes)
                // The adapter is re-sorted only when it already exists. On the first load the
                // presenter config alone carries the sort.
                if (quoteAdapter != null) {
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
            QuotePresenter.QuoteConfig.sortVolume -> {
                sort_volume.tag = sortState.sortType
                iv_volume.setImageResource(sortState.iconRes)
                if (quoteAdapter != null) {
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
            QuotePresenter.QuoteConfig.sortLast -> {
                sort_last.tag = sortState.sortType
                iv_last.setImageResource(sortState.iconRes)
                if (quoteAdapter != null) {
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
            QuotePresenter.QuoteConfig.sortChange -> {
                sort_change.tag = sortState.sortType
                iv_change.setImageResource(sortState.iconRes)
                if (quoteAdapter != null) {
                    (quoteAdapter as QuoteAdapter2).sortData(sortState.config)
                }
            }
        }
    }

    override fun onLazyUnload() {
        super.onLazyUnload()
        // Only adapters that implement QuoteRecyclerListener hold resources that are released on
        // unload.
        if ((quoteAdapter != null) && (quoteAdapter is QuoteRecyclerListener)) {
            (quoteAdapter as QuoteRecyclerListener).detachRecycler(recy_quote)
        }
    }

    override fun showSpotLoading(loading: Boolean) {
        // Acts only on a futures tab with a TickerAdapter, where it calls refresh(true).
        if ((computeTabType() == 2) && quoteAdapter != null && (quoteAdapter is TickerAdapter)) {
            (quoteAdapter as TickerAdapter).refresh(true)
        }
    }

    /**
     * Called when entering the recommended grid as well, where the preference is usually still
     * true, so the tip stays hidden there.
     */
    override fun clearAll() {
        if (computeTabType() == 3 && quoteAdapter != null) {
            if (quoteAdapter is QuoteFavorAdapter) {
                (quoteAdapter as QuoteFavorAdapter).clearData()
            }
            if (!SPUtils.getBoolean("is_show_recommended", true)) {
                showFavorTip()
            }
        }
    }

    fun showFavorTip() {
        tv_favor.visibility = View.VISIBLE
    }

    fun hideAddOptional() {
        tv_add_optional?.visibility = View.GONE
    }

    override fun showSearchList(data: ArrayList<TickerBean.Resp.DataBean>) {
        if (quoteAdapter is RecommendedAdapter) {
            (quoteAdapter as RecommendedAdapter).updateData(data)
        }
        // The add button's visibility depends only on whether the result list is empty, whatever
        // adapter is attached.
        tv_add_optional?.visibility = if (data.size > 0) View.VISIBLE else View.GONE
    }

    override fun showFutureTicker(data: FutureTickerBean.Ticker) {
        // The type and adapter checks drop ticker pushes that arrive after the fragment has
        // switched to another category or adapter.
        if (computeTabType() == 2 && quoteAdapter != null && quoteAdapter is TickerAdapter) {
            (quoteAdapter as TickerAdapter).onTickerUpdate(data)
        }
    }

    override fun showIndexTicker(symbol: String, data: FutureTickerBean.TickerIndex) {
        if (computeTabType() == 2 && quoteAdapter != null && quoteAdapter is TickerAdapter) {
            (quoteAdapter as TickerAdapter).onIndexUpdate(symbol, data)
        }
    }

    override fun showSpotList(dataList: ArrayList<TickerBean.Resp.DataBean>) {
        if (computeTabType() == 1 && quoteAdapter != null && quoteAdapter is QuoteAdapter2) {
            (quoteAdapter as QuoteAdapter2).updateData(dataList)
        }
    }

    override fun showSpotTicker(data: TickerBean.Resp.DataBean) {
        if (computeTabType() == 1 && quoteAdapter != null && quoteAdapter is QuoteAdapter2) {
            (quoteAdapter as QuoteAdapter2).updateItem(data)
        }
    }

    override fun showFavorList(dataList: ArrayList<QuoteFavorBean>) {
        if (computeTabType() == 3 && quoteAdapter != null && quoteAdapter is QuoteFavorAdapter) {
            (quoteAdapter as QuoteFavorAdapter).updateFavorites(dataList)
        }
    }

    override fun showFavorLoading(loading: Boolean) {
        if (computeTabType() == 3 && quoteAdapter != null && quoteAdapter is QuoteFavorAdapter) {
            (quoteAdapter as QuoteFavorAdapter).refreshSpotData(loading)
            // Favorites data arriving hides the empty-list tip.
            tv_favor.visibility = View.GONE
        }
    }

    override fun showFutureLoading(loading: Boolean) {
        if (computeTabType() == 3 && quoteAdapter != null && quoteAdapter is QuoteFavorAdapter) {
            (quoteAdapter as QuoteFavorAdapter).refreshFuturesData(loading)
            tv_favor.visibility = View.GONE
        }
    }

    /**
     * The cast expects a QuoteAdapter2 to be attached. Once the coin pairs for the category are
     * loaded, their symbols are subscribed only when subscribe is true.
     */
    override fun showCoinPairs(loading: Boolean, subscribe: Boolean) {
        (quoteAdapter as QuoteAdapter2).loadCoinPairs(category) {
            if (subscribe) {
                val symbols = it.map { bean -> bean.symbol }
                (presenter as QuotePresenter).subscribeSymbols(symbols)
            }
        }
    }

    /**
     * The background view is toggled with the headers so no empty header strip remains when
     * sorting is hidden.
     */
    fun setSortVisibility(visibility: Int) {
        sort_name_layout.visibility = visibility
        sort_volume_layout.visibility = visibility
        view_bg.visibility = visibility
        sort_last_layout.visibility = visibility
        sort_change_layout.visibility = visibility
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        /**
         * Switches the adapter to single selection when scrolling stops and to multi selection
         * while dragging or settling. Every adapter attached here must implement SelectMode for
         * these casts to succeed.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (quoteAdapter != null) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        (quoteAdapter as SelectMode).setSelectMode(SelectMode.modeSingle)
                    }
                    else -> {
                        (quoteAdapter as SelectMode).setSelectMode(SelectMode.modeMulti)
                    }
                }
            }
        }
    }

    /**
     * Switches to the three-column grid and clears the favorites state before attaching the
     * recommended adapter. The recommended list is then requested whether or not the adapter is
     * new.
     */
    private fun initRecommendedAdapter() {
        applyLayoutMode("grid")
        clearAll()
        if (quoteAdapter == null || quoteAdapter !is RecommendedAdapter) {
            quoteAdapter = RecommendedAdapter(activity) {
                updateAddText(it)
            }
            recy_quote.adapter = quoteAdapter
            // The click listener is attached only when the adapter is created, so it always reads
            // the selection from the current RecommendedAdapter.
            tv_add_optional.setOnClickListener {
                val spotKey = FavoriteManager.spotKey
                FavoriteManager.setFavoriteSymbols(spotKey, (quoteAdapter as RecommendedAdapter).getSelectedSymbols(),
                        1, {
                    SPUtils.put("is_show_recommended", false)
                    initFavorAdapter()
                })
            }
        }
        (presenter as QuotePresenter).loadRecommended()
    }

    /**
     * Leaves recommendation mode: restores the linear list, stops recommended loading, hides the
     * add button, and attaches a QuoteFavorAdapter whose callback reloads favorites.
     */
    private fun initFavorAdapter() {
        applyLayoutMode("linear")
        (presenter as QuotePresenter).stopRecommended()
        hideAddOptional()
        if (quoteAdapter == null || quoteAdapter !is QuoteFavorAdapter) {
            quoteAdapter = QuoteFavorAdapter(activity) {
                presenter.loadFavorites()
            }
            recy_quote.adapter = quoteAdapter
        }
        // loadFavorites is called here and also from the adapter's callback, so the favorites refresh
        // on setup and on each adapter request.
        presenter.loadFavorites()
    }
}
