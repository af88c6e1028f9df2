/*
 * Shows two paged lists of swap liquidation orders for one contract, one list per tab, with rows
 * loaded through LiquidationPresenter. Pull-to-refresh, tab switches to 0 or 1, a contract chosen
 * in the popup, and showLoading6 each reset the visible tab's page to 1 and request it again;
 * load-more advances the page instead. Results come back in haveNotCallback or yetCallback, are
 * turned into FutureContractOrder rows by convertToOrders, and land in a list that the matching
 * LiquidationAdapter also holds. The presenter is attached in initData, asked to reload in onStart
 * and detached in onStop.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.caltezo.biz.bean.SwapLiquidationBean
import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.swap.BlastOrdersRequest
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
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
import com.caltezo.okex.ui.swap.view.SwapContractPopup
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * 爆仓
 */
class SwapLiquidationActivity : BaseActivity(), LiquidationContract.View2 {

    private val mTab by bindView<TabLLayout>(R.id.tab_bar)
    private val mListFirst: MaoRecyclerView by bindView(R.id.list_view_first)
    private val mListSecond: MaoRecyclerView by bindView(R.id.list_view_second)
    private val mIvBlastScreen by bindView<ImageView>(R.id.iv_blast_screen)

    private var contractSelector: SwapContractPopup? = null

    /**
     * Page counters start at 0. Refresh sets a counter to 1 and load-more adds 1, so a load-more
     * before any refresh asks for page 1.
     */
    private var firstPage = 0
    private var secondPage = 0

    /**
     * Replaced when another contract is picked; the adapters read this field on demand, so they
     * follow the replacement.
     */
    private var mPriceFormat: NumberFormat = SwapSettings.getPriceFormat(OKexApp.mApplication, SwapViewConfig.getInstance().contractName)

    private val mDataHaveNot: ArrayList<BlastOrdersRequest.FutureContractOrder> by lazy { arrayListOf<BlastOrdersRequest.FutureContractOrder>() }

    private val mDataYet: ArrayList<BlastOrdersRequest.FutureContractOrder> by lazy { arrayListOf<BlastOrdersRequest.FutureContractOrder>() }
    /**
     * The adapter gets a bound property reference rather than the formatter itself, so it reads
     * whichever NumberFormat mPriceFormat holds at that moment.
     */
    private val mAdapterHaveNot: LiquidationAdapter by lazy { LiquidationAdapter(this, mDataHaveNot, this::mPriceFormat) }
    private val mAdapterYet: LiquidationAdapter by lazy { LiquidationAdapter(this, mDataYet, this::mPriceFormat) }

    companion object {

        /**
         * Kept in the companion so the tab choice outlives this activity instance and is restored
         * by setSelectedIndex; selectedContractId is overwritten from SwapViewConfig in initData.
         */
        var selectedTab = 0
        var selectedContractId: String = ""
    }

    override fun getLayoutId() = R.layout.activity_liquidation

    /**
     * Contract key sent with every list request; empty when SwapViewConfig has no selected
     * contract.
     */
    private var contract = ""

    private val mPresenter by lazy { LiquidationPresenter() }

    override fun initData() {
        mPresenter.attachView(this)

        val currentContract = SwapViewConfig.getInstance().selectedContract
        contract = currentContract?.contract ?: ""
        selectedContractId = SwapViewConfig.getInstance().selectedContractId

        setupListeners()
        setupRecyclerViews()
        // The rounding mode is set on the formatter after it is built, so prices round away from
        // zero. With two fraction digits, 1.231 shows as 1.24.
        mPriceFormat.roundingMode = RoundingMode.UP
    }

    private fun setupRecyclerViews() {
        mListFirst.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        mListFirst.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        mListFirst.adapter = mAdapterHaveNot
        mListFirst.refreshView = RecyclerRefreshView(this)
        mListFirst.loadMoreView = RecyclerLoadMoreView(this)
        mListFirst.recyclerListener = (object : MaoRecyclerView.RecyclerListener {

            override fun onLoadMore() {
                firstPage += 1
                mPresenter.loadHaveNot(firstPage, contract)
            }

            override fun onRefresh() {
                firstPage = 1
                mPresenter.loadHaveNot(firstPage, contract)
            }
        })

        mListSecond.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        mListSecond.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        mListSecond.adapter = mAdapterYet
        mListSecond.refreshView = RecyclerRefreshView(this)
        mListSecond.loadMoreView = RecyclerLoadMoreView(this)
        mListSecond.recyclerListener = (object : MaoRecyclerView.RecyclerListener {

            override fun onLoadMore() {
                secondPage += 1
                mPresenter.loadYet(secondPage, contract)
            }

            override fun onRefresh() {
                secondPage = 1
                mPresenter.loadYet(secondPage, contract)
            }
        })
    }

    private fun setupListeners() {
        //合约选择器
        mIvBlastScreen.setOnClickListener { view ->
            val asset = SwapViewConfig.getInstance().contracts
            // With no contracts to choose from, the popup is not opened.
            if (asset.size == 0) {
                return@setOnClickListener
            }

            // A new popup is built on every click, and the reference is cleared once a contract is
            // picked.
            contractSelector = SwapContractPopup(this)
            contractSelector?.let { selector ->
                selector.setSelectedContractId(selectedContractId)
                selector.setOnContractsChangeListener(object : SwapContractPopup.OnContractsChangeListener {
                    override fun onContractsChanged(item: SwapContractPopup.ContractSelection) {
                        // The contract of the picked item is dereferenced with !!, so a selection
                        // without one throws here.
                        selectedContractId = item.contract!!.contract
                        contract = item.contract!!.contract
                        // The new formatter is a fresh instance, so the UP rounding has to be
                        // applied again on the next line.
                        mPriceFormat = SwapSettings.getPriceFormat(this@SwapLiquidationActivity, SwapViewConfig.getCoinDisplayName(selectedContractId))
                        mPriceFormat.roundingMode = RoundingMode.UP
                        // Only the visible tab is reloaded. The other list keeps the old
                        // contract's rows until its tab is selected, which reloads it.
                        if (selectedTab == 0) {
                            firstPage = 1
                            mPresenter.loadHaveNot(firstPage, contract)
                        } else {
                            secondPage = 1
                            mPresenter.loadYet(secondPage, contract)
                        }

                        contractSelector = null
                    }
                })
                selector.show(view)
            }
        }

        // Restores the tab remembered in the companion before the listener that reloads on change
        // is installed.
        mTab.setSelectedIndex(selectedTab)
        mTab.setOnSelectedIndexChangedListener(object : TabLLayout.OnSelectedIndexChangedListener {
            override fun onSelectedIndexChanged(view: View, position: Int) {
                selectedTab = position
                if (position == 0) {
                    mListFirst.visibility = View.VISIBLE
                    mListSecond.visibility = View.GONE
                    firstPage = 1
                    mPresenter.loadHaveNot(firstPage, contract)
                } else if (position == 1) {
                    mListFirst.visibility = View.GONE
                    mListSecond.visibility = View.VISIBLE
                    secondPage = 1
                    mPresenter.loadYet(secondPage, contract)
                }
            }
        })
    }

    /**
     * Shows the list for the remembered tab and loads its first page; a selectedTab other than 0
     * or 1 changes nothing.
     */
    override fun showLoading6() {
        if (selectedTab == 0) {
            mListFirst.visibility = View.VISIBLE
            mListSecond.visibility = View.GONE
            firstPage = 1
            mPresenter.loadHaveNot(firstPage, contract)
        } else if (selectedTab == 1) {
            mListFirst.visibility = View.GONE
            mListSecond.visibility = View.VISIBLE
            secondPage = 1
            mPresenter.loadYet(secondPage, contract)
        }
    }

    override fun haveNotCallback(data: BaseResp<SwapLiquidationResponse>, page: Int) {
        mListFirst.finishRefresh()
        // A code other than 0 is treated as a failure: rows stay and load-more stops.
        if (data.code == 0) {
            // A null body, a null list and an empty list all count as an empty result.
            if (data.data == null || data.data!!.liquidations == null || (data.data!!.liquidations != null && data.data!!.liquidations!!.isEmpty())) {
                // Pages 0 and 1 replace the list; any other page appends. An empty append page
                // leaves the rows and the no-more flag untouched.
                if (page == 0 || page == 1) {
                    mDataHaveNot.clear()
                    mAdapterHaveNot.notifyDataSetChanged()
                    R.string.futures_open_position_none.showToastRes()
                }
            } else {
                if (page == 0 || page == 1) {
                    mDataHaveNot.clear()
                    // On a first page the list jumps back to the top, so the new rows are not
                    // shown from the old scroll offset.
                    mListFirst.scrollToPosition(0)
                }
                mDataHaveNot.addAll(convertToOrders(data.data!!.liquidations))
                mAdapterHaveNot.notifyDataSetChanged()
                // A missing pageInfo is treated as the last page. With current 3 of 3 pages,
                // load-more is turned off; with 2 of 3 it stays on.
                if (data.data!!.pageInfo == null || data.data!!.pageInfo!!.current == data.data!!.pageInfo!!.pages) {
                    //所有条目加载完毕
                    mListFirst.setNoMoreData(true)
                } else {
                    mListFirst.setNoMoreData(false)
                }
            }
        } else {
            mListFirst.setNoMoreData(true)
        }
    }

    /**
     * Maps each SwapLiquidationBean to a FutureContractOrder in order. Numeric strings that fail
     * to parse become 0, so an amount of "abc" gives 0 instead of throwing. A null or empty input
     * gives an empty list.
     */
    private fun convertToOrders(liquidations: ArrayList<SwapLiquidationBean>?): ArrayList<BlastOrdersRequest.FutureContractOrder> {
        val data = arrayListOf<BlastOrdersRequest.FutureContractOrder>()
        if (liquidations != null && !liquidations.isEmpty()) {
            var i = 0
            val n = liquidations.size
            while (i < n) {
                val contractOrder = BlastOrdersRequest.FutureContractOrder()
                contractOrder.amount = liquidations[i].amount.toIntOrNull() ?: 0
                contractOrder.btcAmount = liquidations[i].coinAmount.toDoubleOrNull() ?: 0.0
                contractOrder.createDate = liquidations[i].createTime
                contractOrder.loss = liquidations[i].lose
                contractOrder.price = liquidations[i].price.toDoubleOrNull() ?: 0.0
                contractOrder.dealAmount = liquidations[i].dealAmount.toIntOrNull() ?: 0
                // systemType 0 keeps side as the type, while 1 or 3 shifts it by two, so side 1
                // becomes type 3. Any other systemType leaves type as a newly built order has it.
                if (liquidations[i].systemType == 0) {
                    contractOrder.type = liquidations[i].side
                } else if (liquidations[i].systemType == 3 || liquidations[i].systemType == 1) {
                    contractOrder.type = liquidations[i].side + 2
                }
                data.add(contractOrder)
                i++
            }
        }
        return data
    }

    /**
     * After a transport error the refresh indicator stops and load-more is turned off; the rows
     * already shown are kept.
     */
    override fun haveNotFailedCallback(exception: HttpException) {
        mListFirst.finishRefresh()
        mListFirst.setNoMoreData(true)
    }

    /**
     * Same flow as haveNotCallback, applied to the second list, mDataYet and mAdapterYet.
     */
    override fun yetCallback(data: BaseResp<SwapLiquidationResponse>, page: Int) {
        mListSecond.finishRefresh()
        if (data.code == 0) {
            if (data.data == null || data.data!!.liquidations == null || (data.data!!.liquidations != null && data.data!!.liquidations!!.isEmpty())) {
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
                mDataYet.addAll(convertToOrders(data.data!!.liquidations))
                mAdapterYet.notifyDataSetChanged()
                if (data.data!!.pageInfo == null || data.data!!.pageInfo!!.current == data.data!!.pageInfo!!.pages) {
                    //所有条目加载完毕
                    mListSecond.setNoMoreData(true)
                } else {
                    mListSecond.setNoMoreData(false)
                }
            }
        } else {
            mListSecond.setNoMoreData(true)
        }
    }

    /**
     * Mirrors haveNotFailedCallback for the second list.
     */
    override fun yetFailedCallback(exception: HttpException) {
        mListSecond.finishRefresh()
        mListSecond.setNoMoreData(true)
    }

    override fun onStart() {
        super.onStart()
        mPresenter.reload()
    }

    override fun onStop() {
        super.onStop()
        // Releases the view attached in initData.
        mPresenter.detachView()
    }
}
