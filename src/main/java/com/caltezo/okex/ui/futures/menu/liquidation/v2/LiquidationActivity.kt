/*
 * Shows liquidation orders for a futures contract in two tabbed, paginated lists, and each list
 * has its own page counter, order list and adapter. Tab changes, the contract popup, setupWindow
 * and pull-to-refresh set the tab's counter to 1 and ask LiquidationPresenter for that page, while
 * load-more raises the counter first. The presenter answers through haveNotCallback or
 * yetCallback, or through their failure variants, which replace or append rows and set the list's
 * no-more-data flag. The selected tab and contract id live in the companion object, so all
 * instances share them and they outlive this screen. The presenter is attached in initData, has
 * reload called in onStart and is detached in onStop.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.TabLLayout
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.view.ContractsPopupView
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * Acts as the View2 for LiquidationPresenter, which gets this view through attachView and reports
 * each page result through the four callback methods below.
 */
class LiquidationActivity : BaseActivity(), LiquidationContract.View2 {

    /**
     * Set while a popup is built and shown, and cleared only after a contract is picked, so a
     * dismissed popup stays referenced until the next tap replaces it.
     */
    private var contractSelector: ContractsPopupView? = null

    companion object {
        /**
         * Shared by every instance of this screen. 0 selects the first list, loaded by
         * loadBlastOrders, and 1 selects the second, loaded by loadBlastOrdersAlt. Any other value
         * changes no visibility and loads nothing in setupWindow.
         */
        var selectedTab = 0
        /**
         * Id the popup marks as chosen. It is seeded from FuturesViewConfig.selectedContractId in
         * initData and updated together with contractId on each pick.
         */
        var selectedContractId: Long = 0
        /** Rows of the open tab (0) show the unfilled remainder. */
        val amountType: Int
            get() = selectedTab
    }

    /**
     * Page last requested for the first list. It is set to 1 on every refresh and raised before
     * each load-more request, and it is never lowered, even when that request fails.
     */
    private var haveNotPage = 0
    private var yetPage = 0
    /**
     * Contract id sent with every request; it stays 0 if FuturesViewConfig has no selected
     * contract when initData runs.
     */
    private var contractId: Long = 0
    private val mTab: TabLLayout by bindView(R.id.tab_bar)
    private val mListFirst: MaoRecyclerView by bindView(R.id.list_view_first)
    private val mListSecond: MaoRecyclerView by bindView(R.id.list_view_second)
    private val mIvBlastScreen: ImageView by bindView(R.id.iv_blast_screen)

    /**
     * Reassigned when another contract is picked. The adapters receive the property reference
     * this::mPriceFormat rather than the value, so they can read the current format without being
     * recreated.
     */
    private var mPriceFormat: NumberFormat =
        FuturesSettings.getPriceFormat(OKexApp.appContext, FuturesViewConfig.getInstance().selectedSymbol)

    /**
     * Handed to the adapter as the same list object, so the callbacks change it in place and then
     * call notifyDataSetChanged.
     */
    private val mDataHaveNot: ArrayList<BlastOrdersRequest.FutureContractOrder> by lazy { ArrayList<BlastOrdersRequest.FutureContractOrder>() }
    private val mAdapterHaveNot by lazy { LiquidationAdapter(this, mDataHaveNot, this::mPriceFormat) }
    private val mDataYet: ArrayList<BlastOrdersRequest.FutureContractOrder> by lazy { ArrayList<BlastOrdersRequest.FutureContractOrder>() }
    private val mAdapterYet by lazy { LiquidationAdapter(this, mDataYet, this::mPriceFormat) }

    private val mPresenter: LiquidationPresenter by lazy { LiquidationPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_liquidation

    override fun initData() {
        mPresenter.attachView(this)

        val selectedContract = FuturesViewConfig.getInstance().selectedContract
        if (selectedContract != null) {
            contractId = selectedContract.id
        }

        selectedContractId = FuturesViewConfig.getInstance().selectedContractId
        setupListeners()
        setupRecyclerViews()

        // Rounds displayed prices up; with two fraction digits, 1.231 would show as 1.24. The
        // popup sets this again after each new format, because getPriceFormat returns a fresh
        // format.
        mPriceFormat.roundingMode = RoundingMode.UP
    }

    private fun setupRecyclerViews() {
        mListFirst.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mListFirst.overScrollMode = View.OVER_SCROLL_NEVER
        mListFirst.adapter = mAdapterHaveNot
        mListFirst.refreshView = RecyclerRefreshView(this)
        mListFirst.loadMoreView = RecyclerLoadMoreView(this)
        mListFirst.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                haveNotPage = 1
                mPresenter.loadBlastOrders(haveNotPage, contractId)
            }

            // The counter is raised before the request, so the page passed back to haveNotCallback
            // is above 1 and its rows are appended.
            override fun onLoadMore() {
                ++haveNotPage
                mPresenter.loadBlastOrders(haveNotPage, contractId)
            }
        }

        // Mirrors the first list, but it uses yetPage and loadBlastOrdersAlt, and its results
        // arrive in yetCallback.
        mListSecond.layoutManager = android.support.v7.widget.LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mListSecond.overScrollMode = View.OVER_SCROLL_NEVER
        mListSecond.adapter = mAdapterYet
        mListSecond.refreshView = RecyclerRefreshView(this)
        mListSecond.loadMoreView = RecyclerLoadMoreView(this)
        mListSecond.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                yetPage = 1
                mPresenter.loadBlastOrdersAlt(yetPage, contractId)
            }

            override fun onLoadMore() {
                ++yetPage
                mPresenter.loadBlastOrdersAlt(yetPage, contractId)
            }
        }
    }

    private fun setupListeners() {
        // Does nothing when FuturesViewConfig lists no contracts; otherwise each tap builds a new
        // popup.
        mIvBlastScreen.setOnClickListener { view ->
            if (FuturesViewConfig.getInstance().contracts.size == 0) return@setOnClickListener
            contractSelector = ContractsPopupView(this)
            contractSelector?.let {
                it.setSelectedContractId(selectedContractId)
                it.setOnContractsChangeListener(object : ContractsPopupView.OnContractsChangeListener {
                    override fun onContractSelected(item: ContractsPopupView.ContractSelection) {
                        // Both ids take the picked contract's id, and the price format is rebuilt
                        // from that contract's symbol so rows use its precision.
                        selectedContractId = item.contract!!.id
                        contractId = item.contract!!.id
                        mPriceFormat = FuturesSettings.getPriceFormat(this@LiquidationActivity, FuturesViewConfig.getSymbolById(selectedContractId))
                        mPriceFormat.roundingMode = RoundingMode.UP

                        // Only the visible tab is reloaded. The other list keeps the previous
                        // contract's rows until its tab is selected, which loads page 1 again.
                        if (selectedTab == 0) {
                            haveNotPage = 1
                            mPresenter.loadBlastOrders(haveNotPage, contractId)
                        } else {
                            yetPage = 1
                            mPresenter.loadBlastOrdersAlt(yetPage, contractId)
                        }
                        contractSelector = null
                    }
                })
                it.show(view)
            }
        }

        mTab.setSelectedIndex(selectedTab)
        // Selecting a tab swaps which list is visible and reloads that list's first page, so its
        // earlier pages are dropped when the result arrives.
        mTab.setOnSelectedIndexChangedListener(TabLLayout.OnSelectedIndexChangedListener { _, i ->
            selectedTab = i
            if (i == 0) {
                mListFirst.visibility = View.VISIBLE
                mListSecond.visibility = View.GONE
                haveNotPage = 1
                mPresenter.loadBlastOrders(haveNotPage, contractId)
            } else if (i == 1) {
                mListFirst.visibility = View.GONE
                mListSecond.visibility = View.VISIBLE
                yetPage = 1
                mPresenter.loadBlastOrdersAlt(yetPage, contractId)
            }
        })

    }

    /**
     * Shows and loads the list for the stored selectedTab, so the screen reopens on the last tab
     * used.
     */
    override fun setupWindow() {
        if (selectedTab == 0) {
            mListFirst.visibility = View.VISIBLE
            mListSecond.visibility = View.GONE
            haveNotPage = 1
            mPresenter.loadBlastOrders(haveNotPage, contractId)
        } else if (selectedTab == 1) {
            mListFirst.visibility = View.GONE
            mListSecond.visibility = View.VISIBLE
            yetPage = 1
            mPresenter.loadBlastOrdersAlt(yetPage, contractId)
        }
    }

    /**
     * A page of 0 or 1 replaces the list, and any later page is appended. On an
     * empty result, a refresh clears the list and shows a toast, while a load-more leaves the list
     * as it is.
     */
    override fun haveNotCallback(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>, page: Int) {
        mListFirst.finishRefresh()
        // A nonzero code turns off load-more and leaves the current rows untouched.
        if (resp.code == 0) {
            if (resp.data == null || resp.data.FutureContractOrdersList == null || resp.data.FutureContractOrdersList.isEmpty()) {
                if (page == 0 || page == 1) {
                    mDataHaveNot.clear()
                    mAdapterHaveNot.notifyDataSetChanged()
                    R.string.futures_open_position_none.showToastRes()
                }
            } else {
                if (page == 0 || page == 1) {
                    mDataHaveNot.clear()
                    // Jumps back to the top only for a fresh first page, so appended pages keep
                    // the user's scroll position.
                    mListFirst.scrollToPosition(0)
                }
                mDataHaveNot.addAll(resp.data.FutureContractOrdersList)
                mAdapterHaveNot.notifyDataSetChanged()

                // For example, currentPage 2 of totalPages 3 keeps load-more on, while 3 of 3, or
                // a missing pageBean, turns it off.
                if (null != resp.data.pageBean) {
                    if (resp.data.pageBean.currentPage == resp.data.pageBean.totalPages) {
                        mListFirst.setNoMoreData(true)
                    } else {
                        mListFirst.setNoMoreData(false)
                    }
                } else {
                    mListFirst.setNoMoreData(true)
                }
            }
        } else {
            mListFirst.setNoMoreData(true)
        }
    }

    /**
     * Ends the refresh and blocks further load-more. The rows and the page counter stay as they
     * were, so only a refresh resets them.
     */
    override fun haveNotFailedCallback(ex: HttpException) {
        mListFirst.finishRefresh()
        mListFirst.setNoMoreData(true)
    }

    /**
     * Handles the second list's rows and adapter the same way haveNotCallback handles the first,
     * including the futures_open_position_none toast on an empty first page.
     */
    override fun yetCallback(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>, page: Int) {
        mListSecond.finishRefresh()
        if (resp.code == 0) {
            if (resp.data == null || resp.data.FutureContractOrdersList == null || resp.data.FutureContractOrdersList.isEmpty()) {
                if (page == 0 || page == 1) {
                    mDataYet.clear()
                    mAdapterYet.notifyDataSetChanged()
                    R.string.futures_open_position_none.showToastRes()
                }
            } else {
                if (page == 0 || page == 1) {
                    mDataYet.clear()
                    mListSecond.scrollToPosition(0)
                }
                mDataYet.addAll(resp.data.FutureContractOrdersList)
                mAdapterYet.notifyDataSetChanged()

                if (null != resp.data.pageBean) {
                    if (resp.data.pageBean.currentPage == resp.data.pageBean.totalPages) {
                        mListSecond.setNoMoreData(true)
                    } else {
                        mListSecond.setNoMoreData(false)
                    }
                } else {
                    mListSecond.setNoMoreData(true)
                }
            }
        } else {
            mListSecond.setNoMoreData(true)
        }
    }

    /**
     * Same as haveNotFailedCallback, for the second list.
     */
    override fun yetFailedCallback(ex: HttpException) {
        mListSecond.finishRefresh()
        mListSecond.setNoMoreData(true)
    }

    /**
     * Runs each time the screen becomes visible again and pairs with detachView in onStop, while
     * attachView itself is called only once, in initData.
     */
    override fun onStart() {
        super.onStart()
        mPresenter.reload()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.detachView()
    }

}
