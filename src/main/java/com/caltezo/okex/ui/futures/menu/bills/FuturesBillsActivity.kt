/*
 * Shows a paged list of futures bill records, filtered by symbol and bill type, with popups for
 * choosing the symbol and the type. Each page request is built from the current symbol, billType
 * and endId. Choosing a coin or type, or pulling to refresh, resets endId to "0" and replaces the
 * list, while load-more appends to it. Presenter results return through the BillsView methods,
 * which update the adapter, the paging state and the popup data.
 */
package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.config.require
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.CoinSelectPopupWindow
import com.caltezo.okex.wiget.SelectItemView
import com.caltezo.okex.wiget.TypeSelectPopupWindow
import com.caltezo.orouter.ORouter

class FuturesBillsActivity : BaseActivity(), View.OnClickListener, BillsContract.BillsView {

    companion object {
        /**
         * Page length sent with every request; a page with fewer items than this marks the end of
         * the list.
         */
        const val HTTP_PAGE_SIZE = 20
    }

    /**
     * These plain Java fields can be set from outside before initData, which falls back to BTC and
     * f_usd_btc when they are empty.
     */
    @JvmField
    var symbol = ""
    @JvmField
    var coin = ""
    /**
     * Stays -1 until a type is chosen in the popup; sent as the request type.
     */
    private var billType = -1
    val siv_coin: SelectItemView by bindView(R.id.siv_coin)
    val siv_type: SelectItemView by bindView(R.id.siv_type)
    val iv_details: ImageView by bindView(R.id.iv_details)
    val mrv_future_bills: MaoRecyclerView by bindView(R.id.mrv_future_bills)
    val mAdapter: BillsAdapter by lazy { BillsAdapter(this) }
    private val coinSelectWindow: CoinSelectPopupWindow by lazy { CoinSelectPopupWindow(this) }
    private val typeSelectWindow: TypeSelectPopupWindow by lazy { TypeSelectPopupWindow(this) }
    private val presenter: FutureBillsPresenter by lazy { FutureBillsPresenter() }
    // id of the last loaded item; "0" requests the first page
    private var endId = "0"

    override fun getLayoutId(): Int = R.layout.activity_futures_transactions

    override fun initData() {

        presenter.attachView(this)

        if (coin.isEmpty()) coin = "BTC"
        if (symbol.isEmpty()) symbol = "f_usd_btc"

        // Opens the web route with the URL read from the KEY_FUTURE_BILL_URL config key.
        iv_details.setOnClickListener {
            ORouter.create(this@FuturesBillsActivity)
                    .put("url", "KEY_FUTURE_BILL_URL".require<String>())
                    .nav("web")
        }
        siv_coin.setText(coin)
        siv_coin.setOnClickListener(this)
        siv_type.setOnClickListener(this)

        mrv_future_bills.layoutManager = LinearLayoutManager(this)
        mrv_future_bills.overScrollMode = View.OVER_SCROLL_NEVER
        mrv_future_bills.adapter = mAdapter
        mrv_future_bills.refreshView = RecyclerRefreshView(this)
        mrv_future_bills.loadMoreView = RecyclerLoadMoreView(this)

        // The index is looked up in allSymbols, the list the popup was last given in
        // onSymbolsLoaded.
        coinSelectWindow.setOnCoinSelectListener(object : CoinSelectPopupWindow.OnCoinSelectListener {
            override fun onCoinSelected(index: Int) {
                endId = "0"
                coinSelectWindow.dismiss()
                siv_coin.setText(allSymbols?.get(index)?.symbolDesc)
                symbol = allSymbols?.get(index)?.symbol ?: ""
                presenter.loadBills(buildRequest(), false)
            }
        })

        typeSelectWindow.setOnTypeSelectListener(object : TypeSelectPopupWindow.OnTypeSelectListener {
            override fun onTypeSelected(bean: FutureBillTypeBean.TypeBean) {
                endId = "0"
                typeSelectWindow.dismiss()
                siv_type.setText(bean.desc)
                billType = bean.type
                presenter.loadBills(buildRequest(), false)
            }
        })

        // Refresh restarts from endId "0" and replaces the list; load-more keeps the endId from
        // the previous page and appends.
        mrv_future_bills.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                endId = "0"
                presenter.loadBills(buildRequest(), false)
            }

            override fun onLoadMore() {
                presenter.loadBills(buildRequest(), true)
            }

        }

        // The first page loads at once, and symbols and types are fetched with false so that no
        // popup opens when they arrive.
        presenter.loadBills(buildRequest(), false)

        presenter.loadSymbols(false)
        presenter.loadTypes(false)
    }

    private var allSymbols: ArrayList<AllFutureSymbolBean>? = null
    private var typeGroups: List<FutureBillTypeBean.TypeGroupBean>? = null
    private fun buildRequest(): FutureBillListBean.Req {
        val req = FutureBillListBean.Req()
        req.symbol = symbol
        req.type = billType
        req.pageLength = HTTP_PAGE_SIZE
        req.endId = endId
        return req
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.siv_coin -> {
                // When the list is not cached yet, it is requested with true so the popup opens as
                // soon as onSymbolsLoaded or onTypesLoaded gets the data.
                if (allSymbols != null) {
                    coinSelectWindow.showAsDropDown(siv_coin)
                } else {
                    presenter.loadSymbols(true)
                }
            }
            R.id.siv_type -> {
                if (typeGroups != null) {
                    typeSelectWindow.showAsDropDown(siv_type)
                } else {
                    presenter.loadTypes(true)
                }
            }
            else -> {
            }
        }
    }

    private var billItems: ArrayList<FutureBillListBean.FutureBillItem>? = null
    override fun onBillsLoaded(isLoadMore: Boolean, list: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean {
        if (billItems == null) billItems = arrayListOf()
        // Any load that is not load-more clears the list first, so a new filter or a refresh never
        // mixes in old rows.
        if (!isLoadMore) billItems?.clear()
        mrv_future_bills.finishRefresh()
        // On a null list the refresh is finished but the adapter is not changed.
        if (list == null) return false
        // An empty first page (endId still "0") toasts and shows an empty list; an empty later
        // page only turns load-more off. Both return true.
        if (list.size <= 0) {
            if ("0" == endId) {
                R.string.futures_open_position_none.showToastRes()
                billItems?.clear()
                mAdapter.setItems(billItems)
                mAdapter.notifyDataSetChanged()
            } else {
                mrv_future_bills.setNoMoreData(true)
            }
            return true
        } else if (list.size < HTTP_PAGE_SIZE) {
            mrv_future_bills.setNoMoreData(true)
        } else {
            mrv_future_bills.setNoMoreData(false)
        }
        // Example with 45 records: pages of 20 and 20 keep load-more on, and the third page of 5
        // turns it off. Each time endId becomes the last item's id, which is where the next
        // request continues.
        endId = list[list.size - 1].id.toString()
        billItems?.addAll(list)
        mAdapter.setItems(billItems)
        mAdapter.notifyDataSetChanged()
        return false
    }

    /**
     * A null list is ignored, so the symbols already cached and the popup's coins stay unchanged.
     */
    override fun onSymbolsLoaded(isShowDropDown: Boolean, list: ArrayList<AllFutureSymbolBean>?) {
        if (list != null) {
            allSymbols = arrayListOf()
            this.allSymbols?.clear()
            this.allSymbols?.addAll(list)
            coinSelectWindow.setCoins(this.allSymbols)
            if (isShowDropDown) coinSelectWindow.showAsDropDown(siv_coin)
        }
    }

    /**
     * The list is stored even when null, so a later tap on siv_type requests the types again.
     */
    override fun onTypesLoaded(isShowDropDown: Boolean, list: ArrayList<FutureBillTypeBean.TypeGroupBean>?) {
        typeGroups = list
        typeSelectWindow.setTypeGroups(typeGroups)
        if (isShowDropDown) typeSelectWindow.showAsDropDown(siv_type)
    }

    /**
     * Ends the refresh animation and turns load-more back on so the user can retry.
     */
    override fun onLoadError() {
        mrv_future_bills.finishRefresh()
        mrv_future_bills.setNoMoreData(false)
    }

    /**
     * The view is detached in onStop, the presenter is reloaded in onResume and destroyed in
     * onDestroy.
     */
    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

}
