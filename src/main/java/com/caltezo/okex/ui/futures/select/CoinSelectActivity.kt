/*
 * Shows a searchable, sectioned list of coins or currencies and hands the picked entry back to the
 * caller when the user presses back. The intent extras fill the public fields. initData then wires
 * the list, search box and side bar, and calls loadData. loadData chooses a loader by type. Each
 * loader flattens its source into CoinSelectBean rows (optional title rows followed by item rows),
 * marks the matching row selected, stores the rows in beans and pushes them to the adapter. beans
 * is the unfiltered master list the search watcher filters. titles, currencies and groups let the
 * side bar turn a letter into a row position.
 */
package com.caltezo.okex.ui.futures.select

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
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.prefixBeforeSeparatorUpper
import com.caltezo.core.ktx.suffixAfterSeparatorUpper
import com.caltezo.core.ktx.toUpperSlashPath
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.SideBar
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import java.util.LinkedHashMap
import java.util.TreeMap

class CoinSelectActivity : BaseActivity() {

    /**
     * Picks the loader in loadData: 6 gives margin pairs, 7 gives the two currencies of one margin
     * pair, 8 gives other currencies, 1, 2 and 3 give wallet currencies with different flags, and
     * any other value gives the general coin list.
     */
    @JvmField
    var type: Int = 0
    /**
     * Id of the currently chosen entry; any row whose data id equals it is marked selected. Stays
     * 0 when the extra is absent.
     */
    @JvmField
    var symbolId: Int = 0
    /**
     * Margin product id; type 6 uses it to mark the selected pair and type 7 uses it to find the
     * pair whose currencies are listed.
     */
    @JvmField
    var productId: Int = 0
    /**
     * symbolFrom and symbolTo are passed unchanged to loadSupportCurrency for type 8.
     */
    @JvmField
    var symbolFrom: Int = 0
    @JvmField
    var symbolTo: Int = 0

    /**
     * Per-title currency lists, set only by loadWalletCurrencies; when non-null the side bar
     * counts rows from here instead of from groups.
     */
    private var currencies: TreeMap<String, ArrayList<SupportCurrency>>? = null
    /**
     * Ordered currency groups, set only by loadOtherCurrencies; the side bar reads them by index
     * when currencies is null.
     */
    private var groups: ArrayList<CurrencyOtherNew>? = null
    /**
     * Section letters in display order, matched against the letter the side bar reports.
     */
    private var titles: ArrayList<String>? = null
    var adapter: CoinSelectAdapter? = null
        private set
    /**
     * Full unfiltered row list; null until a loader finishes, and search is ignored while it is
     * null.
     */
    var beans: ArrayList<CoinSelectBean>? = null
    private val layoutId: Int = R.layout.activity_coin_select

    override fun getLayoutId(): Int = layoutId

    override fun initData() {
        et_search_box.clearFocus()
        val manager = LinearLayoutManager(this)
        mRecycler.layoutManager = manager
        adapter = CoinSelectAdapter(this)
        mRecycler.adapter = adapter
        et_search_box.addTextChangedListener(searchTextWatcher)

        sideBar.setIndex(ArrayList())
        sideBar.setOnTouchingLetterChangedListener({ letter ->
            // Rows before the touched section: every earlier section's items, plus a title row for each section after the first
            var position = 0
            // A letter missing from titles gives -1, so the loop does no passes and the list
            // scrolls to the top. Example: titles [*, A, B] with 3 and 2 items. Touching B adds 3,
            // then 2 plus 1 title row, giving 6, which is B's title row.
            val sectionPosition = titles?.indexOf(letter) ?: 0
            for (i in 0 until sectionPosition) {
                // Wallet data is keyed by title, while other-currency data is indexed by section
                // position, so the count comes from whichever source was loaded.
                position += if (currencies != null) {
                    currencies?.get(titles?.get(i))?.size ?: 0
                } else {
                    groups?.get(i)?.currencies?.size ?: 0
                }
                if (i != 0) position++
            }
            manager.scrollToPositionWithOffset(position, 0)
        })
        loadData()
    }

    override fun onBackPressed() {
        // A result is set only when the adapter holds a chosen entry with a symbol; otherwise the
        // activity closes without setting one.
        if (adapter != null && adapter?.selectedOther != null && adapter?.selectedOther?.symbol != null) {
            val intent = Intent()
            intent.putExtra("symbol_name", adapter?.selectedOther?.symbol?.uppercase())
            // symbol_id and product_id both carry the chosen entry's id.
            intent.putExtra("symbol_id", adapter?.selectedOther?.id)
            intent.putExtra("product_id", adapter?.selectedOther?.id)
            intent.putExtra("full_name", adapter?.selectedOther?.fullName)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        finish()
    }

    override fun onDestroy() {
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    val mRecycler: RecyclerView by bindView(R.id.recycler)

    val sideBar: SideBar by bindView(R.id.sideBar)

    val et_search_box: EditText by bindView(R.id.et_seek)

    override fun handleIntent(intent: Intent) {
        // Each missing extra reads as 0, which selects the default coin loader and matches only
        // rows with id 0.
        type = intent.getIntExtra("type", 0)
        symbolId = intent.getIntExtra("symbol_id", 0)
        productId = intent.getIntExtra("product_id", 0)
        symbolFrom = intent.getIntExtra("symbol_from", 0)
        symbolTo = intent.getIntExtra("symbol_to", 0)
    }

    /**
     * Last text typed into the search box.
     */
    var keyword: String = ""
    private val searchTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            if (beans == null) return
            keyword = s.toString()
            // An empty keyword restores the full list, including title rows. Otherwise only rows
            // whose symbol contains the upper-cased keyword stay, one row per symbol. Example:
            // typing "bt" matches "BTC" and "WBTC". The match is case-sensitive against the stored
            // symbol.
            val datas: ArrayList<CoinSelectBean>? = if (TextUtils.isEmpty(keyword)) {
                beans
            } else {
                beans
                        ?.filter { it.data.symbol.contains(keyword.uppercase()) }
                        ?.distinctBy { it.data.symbol }
                        ?.toCollection(ArrayList<CoinSelectBean>())
            }
            // markLoaded runs only on search results, not on the initial loads.
            adapter?.setDatas(datas!!)
            adapter?.markLoaded()
            adapter?.notifyDataSetChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun loadData() {
        if (type == 6) {
            loadSpotMarginList()
        } else if (type == 7) {
            loadSpotMarginCurrencyList()
        } else if (type == 8) {
            loadOtherCurrencies()
        } else if (type == 2) {
            loadWalletCurrencies(true, true)
        } else if (type == 3) {
            loadWalletCurrencies(true, false)
        } else if (type == 1) {
            loadWalletCurrencies(false, false)
        } else {
            // Default list: only coins with online equal to 1 are shown, and the one whose id
            // equals symbolId is selected.
            CoinSelectManager.fetchCoins {
                beans = ArrayList()
                it.values
                        .filter { it.online == 1 }
                        .forEach { beans?.add(CoinSelectBean(data = it)) }
                beans!!.filter { it.data.id == symbolId }.forEach { it.isSelected = true }
                adapter?.setDatas(beans!!)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun loadWalletCurrencies(isFiat: Boolean, isTop: Boolean) {
        val service = WsSessionManager.createService(ApiService::class.java)
        // The list changes only for a response with code 0 and data; on any other response or a
        // failure the adapter keeps what it had.
        service.loadAssetWalletCurrency(isFiat, isTop)
                .subscribe(object : HttpCallback<BaseResp<SupportCurrencyNew>>(this, true) {
                    override fun onResponse(resp: BaseResp<SupportCurrencyNew>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            this@CoinSelectActivity.currencies = resp.data.currencies
                            this@CoinSelectActivity.titles = resp.data.titles
                            beans = ArrayList()
                            sideBar.setIndex(resp.data.titles)
                            // The "*" section gets no title row, and every other title gets one
                            // before its items. A title with no list adds no items. The last item
                            // of each section is flagged isLast.
                            resp.data.titles?.forEach { title ->
                                if ("*" != title) {
                                    val other = CoinSelectBean.Other()
                                    other.title = title
                                    other.isTitle = true
                                    beans?.add(CoinSelectBean(data = other))
                                }
                                val list = resp.data.currencies?.get(title)
                                val size = list?.size ?: 0
                                (0 until size).forEach {
                                    val other = CoinSelectBean.Other()
                                    val currency = list?.get(it)
                                    other.symbol = currency?.currency ?: ""
                                    // A missing id becomes -1, so that row matches symbolId only
                                    // when symbolId is -1.
                                    other.id = list?.get(it)?.currencyId ?: -1
                                    other.fullName = currency?.fullName ?: ""
                                    if (it == size - 1) {
                                        other.isLast = true
                                    }
                                    beans?.add(CoinSelectBean(data = other))
                                }
                            }
                            beans?.filter { it.data.id == symbolId }?.forEach { it.isSelected = true }
                            adapter?.setDatas(beans!!)
                            adapter?.notifyDataSetChanged()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    private fun loadSpotMarginList() {
        // The adapter receives datas right after the query starts, so an empty list shows until
        // the callback fills the same list and stores it as beans.
        val datas = ArrayList<CoinSelectBean>()
        CoinPairsManager.queryMarginPairs(false) {
            if (it != null) {
                for (item in it) {
                    val other = CoinSelectBean.Other()
                    other.id = item.productId
                    // Pair symbols are shown in upper-case slash form. Selection here compares
                    // productId, not symbolId.
                    other.symbol = toUpperSlashPath(item.symbol)
                    datas.add(
                            if (item.productId == productId) {
                                CoinSelectBean(true, other)
                            } else {
                                CoinSelectBean(false, other)
                            }
                    )
                }
            }
            beans = datas
            adapter?.setDatas(datas)
            adapter?.notifyDataSetChanged()
        }
        adapter?.setDatas(datas)
        adapter?.notifyDataSetChanged()
    }

    private fun loadSpotMarginCurrencyList() {
        val datas = ArrayList<CoinSelectBean>()
        // Filled from the pair whose productId matches. The suffix after the separator becomes
        // fromSymbol and the prefix becomes toSymbol. If several pairs match the last one wins; if
        // none match both stay empty and no coin is listed.
        var fromSymbol = ""
        var toSymbol = ""

        CoinPairsManager.queryMarginPairs(false) {
            if (it != null) {
                for (item in it.filter { it.productId == productId }) {
                    fromSymbol = suffixAfterSeparatorUpper(item.symbol ?: "")
                    toSymbol = prefixBeforeSeparatorUpper(item.symbol ?: "")
                }
            }
            // The coin lookup is nested in the pair callback so that fromSymbol and toSymbol are
            // set before coins are compared against them.
            CoinSelectManager.loadCoins {
                // Keeps only coins whose symbol equals either side of the pair, in the order
                // loadCoins returns them.
                val map = LinkedHashMap<Int, CoinSelectBean.Other>()
                for (entry in it.entries) {
                    if (entry.value.symbol == fromSymbol || entry.value.symbol == toSymbol) {
                        map[entry.key] = entry.value
                    }
                }
                map.entries.forEach { datas.add(CoinSelectBean(data = it.value)) }
                datas.filter { it.data.id == symbolId }.forEach { it.isSelected = true }
                beans = datas
                adapter?.setDatas(datas)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun loadOtherCurrencies() {
        // Uses a different service factory and response shape from the wallet loader. It fills
        // groups and leaves currencies null, so side-bar offsets come from groups.
        val service = ServiceManager.getService(ApiService::class.java)
        service.loadSupportCurrency(symbolFrom, symbolTo, true, true)
                .subscribe(object : BaseHttpCallback<BaseResp<SupportCurrencyOtherNew>>(this) {
                    override fun onResponse(resp: BaseResp<SupportCurrencyOtherNew>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            titles = resp.data.titles
                            beans = ArrayList()
                            sideBar.setIndex(resp.data.titles)
                            groups = resp.data.groups
                            // Rows are built as in the wallet loader: no title row for "*", one
                            // title row per other group, and isLast on each group's final item.
                            resp.data.groups?.forEach { group ->
                                if (group.title != "*") {
                                    val other = CoinSelectBean.Other()
                                    other.title = group.title
                                    other.isTitle = true
                                    beans?.add(CoinSelectBean(data = other))
                                }
                                val list = group.currencies
                                val size = list?.size ?: 0
                                (0 until size).forEach {
                                    val other = CoinSelectBean.Other()
                                    val currency = list?.get(it)
                                    other.symbol = currency?.currency ?: ""
                                    other.id = list?.get(it)?.currencyId ?: -1
                                    other.fullName = currency?.fullName ?: ""
                                    if (it == size - 1) {
                                        other.isLast = true
                                    }
                                    beans?.add(CoinSelectBean(data = other))
                                }
                            }
                            // Nothing changes unless the response has code 0 and data. Both
                            // onResponse and onException return true, unlike the wallet loader's
                            // false.
                            beans!!.filter { it.data.id == symbolId }.forEach { it.isSelected = true }
                            adapter?.setDatas(beans!!)
                            adapter?.notifyDataSetChanged()
                        }
                        return true
                    }

                    override fun onException(p0: Throwable?): Boolean {
                        return true
                    }
                })
    }

    companion object {
        /**
         * Sends only type and symbol_id, so productId, symbolFrom and symbolTo read as 0. The
         * chosen entry returns through the fragment's result for requestCode.
         */
        fun start(fragment: BaseFragment, type: Int, symbolId: Int, requestCode: Int) {
            val intent = Intent(fragment.activity, CoinSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("symbol_id", symbolId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
