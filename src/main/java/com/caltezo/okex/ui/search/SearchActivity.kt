/*
 * Search screen that shows spot and futures results in one list, with one tab for each enabled
 * module and a text box that feeds queries to a SearchController. initData builds the tabs from
 * config flags, wires the adapter and its callbacks, creates the controller and registers the text
 * and tab listeners; onResume then asks the controller to load the page for the current tab.
 * Typing stores the query and calls loadMore, switching tabs calls search with the stored query,
 * and the controller answers through showHistory or showSearchResults. Tapping a result records it
 * in history, then opens either a trade page or, in pick mode, the K-line page.
 */
package com.caltezo.okex.ui.search

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.common.UrlRouter
import com.caltezo.biz.config.require
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class SearchActivity : BaseActivity(), SearchContract.SearchView {

    override fun getLayoutId(): Int = R.layout.activity_search

    @JvmField
    var tabPosition: Int = 0 // 当前Tab位置，默认币币在前

    /** 搜索模式，0-用于普通搜索，选择后进入交易页面；1-用户选择币对，选择后进入K线页面 */
    @JvmField
    var pickMode: Int = 0

    val tab_search by bindView<TabIndicatorView>(R.id.tab_search)
    val mrv_search_result by bindView<MaoRecyclerView>(R.id.mrv_search_result)
    val tv_search_empty by bindView<TextView>(R.id.tv_search_empty)
    val et_search_box by bindView<EditText>(R.id.et_search_box)

    var adapter: SearchAdapter? = null
        private set
    var presenter: SearchController? = null
        private set
    val layoutManager by lazy { LinearLayoutManager(this) }

    private val tabTitles = ArrayList<String>()
    /**
     * Set once FuturesCoinManager.loadCoins calls back and never reset, so later loadFutureCoins
     * calls run their callback at once.
     */
    private var futureCoinsLoaded = false
    /**
     * Last full text of the search box; a tab switch searches with it, and while it is non-empty
     * showHistory ignores incoming history.
     */
    private var query = ""

    override fun initData() {
        // Tabs are added spot first, then futures, so with both enabled spot is position 0 and
        // futures is position 1.
        if ("KEY_ENABLE_SPOT_MODULE".require<Boolean>()) {
            tabTitles.add(getString(R.string.search_spot))
        }
        if ("KEY_ENABLE_FUTURES_MODULE".require<Boolean>()) {
            tabTitles.add(getString(R.string.search_futures))
        }
        // With zero or one tab the bar is hidden and no tab listener is registered, so tabPosition
        // keeps its initial value.
        if (tabTitles.size <= 1) {
            tab_search.visibility = View.GONE
        }
        tab_search.populateTabs(tabTitles, tabPosition)

        adapter = SearchAdapter(this) { onItemClick(it) }
        // Clearing empties the list on screen right away, then asks the controller to clear the
        // history of the current tab.
        adapter?.setClearCallback {
            adapter?.clear()
            presenter?.clearHistory(tabPosition)
        }
        adapter?.setFavoriteCallback { presenter?.selectResult(it) }
        mrv_search_result.apply {
            layoutManager = this@SearchActivity.layoutManager
            adapter = this@SearchActivity.adapter
            setEmptyView(tv_search_empty)
        }
        presenter = SearchController().apply {
            attachView(this@SearchActivity)
        }
        // Registered after the controller exists, so the first keystroke already has a presenter
        // to call.
        et_search_box.addTextChangedListener(textWatcher)
        if (tabTitles.size > 1) {
            tab_search.addOnTabSelectedListener(tabListener)
        }
        showSearchResults(null)

        // 预先加载期货币种
        loadFutureCoins {

        }
    }

    /**
     * Type 0 is handled as spot and type 1 as futures; any other type, such as the -1 history
     * header built in showHistory, falls through with no action.
     */
    private fun onItemClick(result: SearchResult) {
        when (result.type) {
            0 -> {
                presenter?.addHistory(result)
                if (pickMode == 0) {
                    UrlRouter.openUrl(this@SearchActivity, "main/spot/buy", "symbol" to result.symbol)
                    finish()
                } else {
                    // The pair lookup is asynchronous, and the activity closes only inside its
                    // callback, after navigation.
                    CoinPairsManager.fetchPairBySymbol(result.symbol) {
                        ORouter.create(this@SearchActivity)
                                .putObject("coinPair", it)
                                .nav("kline")
                        finish()
                    }
                }
            }
            1 -> {
                presenter?.addHistory(result)
                if (pickMode == 0) {
                    // The contract is selected on the shared FuturesViewConfig before the futures
                    // trade page opens.
                    FuturesViewConfig.getInstance().selectContractBySymbol(result.symbol, result.futuresType)
                    UrlRouter.openUrl(this@SearchActivity, "main/futures/trade")
                    finish()
                } else {
                    // Contracts are read only after coins are loaded, and only those whose type
                    // matches futuresType are kept. For example, with contract types 1, 2, 2 and
                    // futuresType 2, the first type-2 contract is opened. If nothing matches,
                    // nothing happens and the screen stays open.
                    loadFutureCoins {
                        val contractList = FuturesViewConfig.getInstance().getContractList(result.symbol)
                        val targetList = ArrayList<Contract>()
                        contractList.forEach {
                            if (result.futuresType == it.type) {
                                targetList.add(it)
                            }
                        }
                        if (targetList.isNotEmpty()) {
                            ORouter.create(this@SearchActivity)
                                    .putObject("contract", targetList[0])
                                    .nav("kline")
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * When coins are not loaded yet, each call starts its own loadCoins request, even if an
     * earlier request is still pending.
     */
    private fun loadFutureCoins(callback: () -> Unit) {
        if (futureCoinsLoaded) {
            callback.invoke()
        } else {
            FuturesCoinManager.loadCoins {
                futureCoinsLoaded = true
                callback.invoke()
            }
        }
    }

    override fun showHistory(list: ArrayList<SearchResult>?) {
        // A null or empty list clears results. Otherwise a type -1 header row is prepended,
        // shifting every result down by one position. The history is for an empty box only: one
        // that comes late (the reload on resume) leaves the results of the query typed since.
        if (query.isNotEmpty()) return
        if (list == null || list.size == 0) {
            adapter?.clear()
        } else {
            val cList = ArrayList<SearchResult>()
            val title = SearchResult()
            title.type = -1
            title.title = getString(R.string.search_history)
            cList.add(title)
            cList.addAll(list)
            adapter?.setResults(cList)
        }
    }

    /**
     * A null list leaves the current rows as they are; an empty non-null list is still passed to
     * setResults.
     */
    override fun showSearchResults(list: ArrayList<SearchResult>?) {
        if (list != null) {
            adapter?.setResults(list)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.releaseCallbacks()
    }

    /**
     * Runs on first display as well as on every return, reloading the page for whatever tab is
     * current.
     */
    override fun onResume() {
        super.onResume()
        presenter?.loadPage(tabPosition)
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The position is stored before searching, so later clicks, history clears and resume
            // reloads all use the new tab.
            tabPosition = tab!!.position
            presenter?.search(tabPosition, query)
        }

    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Every edit, including deleting back to an empty box, stores the full text and calls
            // loadMore with it.
            query = s.toString()
            presenter?.loadMore(tabPosition, query)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    companion object
}
