/*
 * Shows a searchable, letter-indexed list of coins and returns the one the user picked to the
 * calling screen. handleIntent stores the launch extras, then initData wires up the list, the
 * search box and the side bar before calling loadData. loadData chooses a data source from
 * intentType. Each loader flattens its results into selectedList, marks the row whose id equals
 * symbolId, and hands the list to the adapter. The search watcher and the side bar both read the
 * state those loaders fill in. On back press, the adapter's current choice is sent back as result
 * extras.
 */
package com.caltezo.okex.ui.swap.select

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.CurrencyOtherNew
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.common.SupportCurrencyNew
import com.caltezo.biz.bean.common.SupportCurrencyOtherNew
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.prefixBeforeSeparatorUpper
import com.caltezo.core.ktx.suffixAfterSeparatorUpper
import com.caltezo.core.ktx.toUpperSlashPath
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.SideBar
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeMap

class SwapCoinSelectActivity : BaseActivity() {

    companion object

    /**
     * Chooses the loader in loadData: 1, 2, 3, 6, 7 and 8 each select a specific source, and any
     * other value falls back to CoinSelectManager.fetchCoins.
     */
    @JvmField
    var intentType: Int = 0
    /**
     * Id that marks the preselected row; every loader compares it against each row's data.id.
     */
    @JvmField
    var symbolId: Int = 0
    /**
     * Pair id used only by the two margin loaders, to mark or look up a pair.
     */
    @JvmField
    var productId: Int = 0
    /**
     * symbolFrom and symbolTo are only passed through to loadSupportCurrency in type 8.
     */
    @JvmField
    var symbolFrom: Int = 0
    @JvmField
    var symbolTo: Int = 0
    /**
     * At most one of currencyMap and groups is normally filled, by the type 1/2/3 and type 8
     * loaders respectively, and the side bar listener counts group sizes from whichever is
     * non-null.
     */
    private var currencyMap: TreeMap<String, ArrayList<SupportCurrency>>? = null
    private var groups: ArrayList<CurrencyOtherNew>? = null
    /**
     * Group keys in display order, and the same strings given to the side bar, so a touched letter
     * can be found with indexOf.
     */
    private var titles: ArrayList<String>? = null

    var adapter: CoinSelectAdapter? = null
        private set
    // 全部选项列表
    var selectedList: ArrayList<CoinSelectBean>? = null

    override fun getLayoutId() = R.layout.swap_activity_coin_select

    val mRecycler: RecyclerView by bindView(R.id.recycler)
    val sideBar: SideBar by bindView(R.id.sideBar)
    val et_search_box: EditText by bindView(R.id.et_seek)

    var searchText: String = ""

    private val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Does nothing until a loader has set selectedList, so typing before data arrives has
            // no effect.
            selectedList?.let {
                searchText = s.toString()
                var list: ArrayList<CoinSelectBean>? = if (TextUtils.isEmpty(searchText)) {
                    it
                } else {
                    // Keeps rows whose symbol contains the upper-cased query as a substring, then
                    // keeps only the first row for each symbol. For example, "bt" becomes "BT" and
                    // matches both "BTC" and "WBTC".
                    it.filter { searchText.uppercase() in it.data.symbol }.distinctBy { it.data.symbol }.toCollection(ArrayList())
                }
                adapter?.replaceDatas(list!!)
                adapter?.startLoading()
                adapter?.notifyDataSetChanged()
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    override fun initData() {
            et_search_box.clearFocus()

        val manager = LinearLayoutManager(this)
        mRecycler.setLayoutManager(manager)
        adapter = CoinSelectAdapter(this)
        mRecycler.setAdapter(adapter)

        et_search_box.addTextChangedListener(searchWatcher)

        sideBar.setIndex(arrayListOf())

            sideBar.setOnTouchingLetterChangedListener {
                // A letter missing from titles gives -1 and a null titles gives 0, so in both
                // cases the loop below runs zero times and the list scrolls to the top.
                val position = titles?.indexOf(it) ?: 0
                var count = 0
                // each earlier group adds its items, plus one title row except for the first group
                (0 until position).forEach {
                    count += if (currencyMap != null) {
                        currencyMap?.get(titles?.get(it))?.size ?: 0
                    } else {
                        groups?.get(it)?.currencies?.size ?: 0
                    }
                    if (it != 0) {
                        count++
                    }
                }
                // Worked case: with titles [A, B, C] and group sizes 3 and 2, touching C gives
                // position 2. Step 0 adds 3 and step 1 adds 2+1, so the list scrolls to row 6 with
                // no offset.
                manager.scrollToPositionWithOffset(count, 0)
            }

        loadData()
    }

    override fun onBackPressed() {
        // A result is set only when the adapter reports an item with a symbol; otherwise the
        // screen closes and the caller gets no data. The symbol is upper-cased before it is
        // returned.
        if (adapter?.getOther()?.symbol != null) {
            val intent = Intent()
            intent.putExtra("symbol_name", adapter?.getOther()?.symbol?.uppercase())
            intent.putExtra("symbol_id", adapter?.getOther()?.id)
            intent.putExtra("product_id", adapter?.getOther()?.id)
            intent.putExtra("full_name", adapter?.getOther()?.fullName)

            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    override fun handleIntent(intent: Intent) {
        // Every extra defaults to 0 when absent, so a missing type sends loadData to the fallback
        // branch.
        intentType = intent.getIntExtra("type", 0) // 接收传过来的类型
        symbolId = intent.getIntExtra("symbol_id", 0)
        productId = intent.getIntExtra("product_id", 0)
        symbolFrom = intent.getIntExtra("symbol_from", 0)
        symbolTo = intent.getIntExtra("symbol_to", 0)
    }

    /**
     * 根据不同的类型 调取不同的接口
     */
    private fun loadData() {
        if (intentType == 6) {
            loadSpotMarginList()
        } else if (intentType == 7) {
            loadSpotMarginCurrencyList()
        } else if (intentType == 8) {
            loadSupportCurrency3()
        } else if (intentType == 2) {
            // Types 2, 3 and 1 share one endpoint and differ only in the two booleans: (true,
            // true), (true, false) and (false, false).
            loadAssetWalletCurrency2(true, true)
        } else if (intentType == 3) {
            loadAssetWalletCurrency2(true, false)
        } else if (intentType == 1) {
            loadAssetWalletCurrency2(false, false)
        } else {
            // Only coins with online == 1 are listed. They are flat rows with no title rows, and
            // the side bar index stays empty from initData.
            CoinSelectManager.fetchCoins {
                selectedList = ArrayList()
                it.forEach {
                    if (it.value.online == 1) {
                        selectedList?.add(CoinSelectBean(data = it.value))
                    }
                }
                selectedList!!.filter { symbolId == it.data.id }.forEach { it.isSelected = true }
                adapter?.replaceDatas(selectedList!!)
                adapter?.notifyDataSetChanged()
            }
        }

    }

    private fun loadAssetWalletCurrency2(asset: Boolean, balance: Boolean) {
        ServiceManager.getService(SwapApiService::class.java).loadAssetWalletCurrency(asset, balance)
                .subscribe(object : HttpCallback<BaseResp<SupportCurrencyNew>>(this, true) {
                    override fun onResponse(response: BaseResp<SupportCurrencyNew>?): Boolean {
                        if (response != null && response.code == 0 && response.data != null) {
                            // Stores the map and titles before building rows, because the side bar
                            // listener reads them later to compute scroll positions.
                            currencyMap = response.data.currencies
                            titles = response.data.titles
                            selectedList = ArrayList()
                            sideBar.setIndex(response.data.titles)
                            response.data.titles?.forEach {
                                // each item is the key for currencies
                                if (it != "*") {
                                    selectedList?.add(CoinSelectBean(data = CoinSelectBean.Other().apply { title = it; isTitle = true }))
                                }
                                val list = response.data.currencies?.get(it)
                                // Missing currency, id or full name fall back to "", -1 and "".
                                // The last row of each group gets isLast set, which marks where
                                // the group ends.
                                var size = list?.size ?: 0
                                (0 until size).forEach {
                                    selectedList?.add(CoinSelectBean(data = CoinSelectBean.Other().apply {
                                        symbol = list?.get(it)?.currency ?: ""
                                        id = list?.get(it)?.currencyId ?: -1
                                        fullName = list?.get(it)?.fullName ?: ""
                                        if (it == size - 1) {
                                            isLast = true
                                        }
                                    }))
                                }
                            }
                            // Every row whose id matches symbolId is marked, so duplicate ids
                            // across groups would all show as selected.
                            selectedList?.filter { symbolId == it.data.id }?.forEach { it.isSelected = true }
                            adapter?.replaceDatas(selectedList!!)
                            adapter?.notifyDataSetChanged()
                        }

                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * 杠杆币对
     */
    private fun loadSpotMarginList() {
        val list = ArrayList<CoinSelectBean>()
        // Each margin pair becomes a row with the pair's productId as id and its symbol converted
        // by toUpperSlashPath; the row matching productId is created already selected.
        CoinPairsManager.queryMarginPairs(false) {
            it?.let {
                list.addAll(it.map {
                    CoinSelectBean.Other().apply {
                        id = it.productId
                        symbol = toUpperSlashPath(it.symbol)
                    }
                }.map {
                    if (it.id == productId) {
                        CoinSelectBean(true, it)
                    } else {
                        CoinSelectBean(false, it)
                    }
                })
            }
            // A null result still replaces selectedList with the empty list, so search then finds
            // nothing.
            selectedList = list
            adapter?.replaceDatas(list)
            adapter?.notifyDataSetChanged()
        }
        // The list is handed to the adapter as soon as queryMarginPairs returns. The adapter copies
        // it, so rows added later by the callback are handed over again there.
        adapter?.replaceDatas(list)
        adapter?.notifyDataSetChanged()
    }

    private fun loadSpotMarginCurrencyList() {
        val list = ArrayList<CoinSelectBean>()
        var symbolStr = ""
        var symbolTwoStr = ""
        CoinPairsManager.queryMarginPairs(false) {
            if (it != null) {
                // Takes the pair whose productId matches; if several match, the last one wins. The
                // two strings hold the parts after and before the separator.
                it.filter { it.productId == productId }.forEach {
                    run breaking@{
                        symbolStr = suffixAfterSeparatorUpper(it.symbol ?: "")  //xxx_btc后面的币种
                        symbolTwoStr = prefixBeforeSeparatorUpper(it.symbol ?: "") //xxx_btc前面的币种
                    }

                }
            }
            // This lookup runs inside the pair callback so that both symbols are known before
            // coins are filtered.
            CoinSelectManager.loadCoins {
                // Keyed by coin id with insertion order kept, so the rows appear in the order
                // loadCoins yields them.
                val map = LinkedHashMap<Int, CoinSelectBean.Other>().apply {
                    it.forEach {
                        if (it.value.symbol == symbolStr || it.value.symbol == symbolTwoStr) {
                            put(it.key, it.value)
                        }
                    }
                }
                map.forEach {
                    list.add(CoinSelectBean(data = it.value))
                }

                // symbolId picks which of the up to two coin rows starts selected.
                list.filter { symbolId == it.data.id }.forEach { it.isSelected = true }

                selectedList = list
                adapter?.replaceDatas(list)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds the same titled, flattened layout as the type 1/2/3 loader, but titles come from each
     * group's own title field rather than from map keys.
     */
    private fun loadSupportCurrency3() {
        ServiceManager.getService(SwapApiService::class.java).loadSupportCurrency(symbolFrom, symbolTo, true, true)
                .subscribe(object : BaseHttpCallback<BaseResp<SupportCurrencyOtherNew>>(this) {
                    override fun onResponse(response: BaseResp<SupportCurrencyOtherNew>?): Boolean {
                        if (response != null && response.code == 0 && response.data != null) {
                            titles = response.data.titles
                            selectedList = ArrayList()
                            sideBar.setIndex(response.data.titles)
                            // Filling groups, not currencyMap, makes the side bar listener count
                            // rows from group.currencies.
                            groups = response.data.groups
                            response.data.groups?.forEach {
                                if (it.title != "*") {
                                    selectedList?.add(CoinSelectBean(data = CoinSelectBean.Other().apply { title = it.title; isTitle = true }))
                                }
                                val list = it.currencies
                                var size = list?.size ?: 0
                                (0 until size).forEach {
                                    selectedList?.add(CoinSelectBean(data = CoinSelectBean.Other().apply {
                                        symbol = list?.get(it)?.currency ?: ""
                                        id = list?.get(it)?.currencyId ?: -1
                                        fullName = list?.get(it)?.fullName ?: ""
                                        if (it == size - 1) {
                                            isLast = true
                                        }
                                    }))
                                }
                            }
                            selectedList!!.filter { symbolId == it.data.id }.forEach { it.isSelected = true }
                            adapter?.replaceDatas(selectedList!!)
                            adapter?.notifyDataSetChanged()
                        }

                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return true
                    }
                })
    }
}
