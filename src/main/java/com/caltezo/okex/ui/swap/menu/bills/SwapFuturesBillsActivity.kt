/*
 * Shows a paged list of perpetual swap bills for one contract, filtered by bill type. initData
 * attaches the presenter, fills in a default underlying and contract, wires the contract selector,
 * the type selector and the refresh and load-more listeners, then requests page 1 and the type
 * list. Every bills request is built from the shared fields contractId, page and billType. Results
 * come back through onBillsLoaded, which either resets or appends the list and decides whether
 * more pages can load. onStop cancels the model's requests, and onDestroy does the same through
 * destroy.
 */
package com.caltezo.okex.ui.swap.menu.bills

import android.text.TextUtils
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.SwapBillItem
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.BillsTypeSelectArea
import com.caltezo.okex.ui.swap.view.SelectContractArea

/**
 * 永续合约历史账单页
 */
class SwapFuturesBillsActivity : BaseActivity(), SwapFuturesBillsContract.BillsView, SelectContractArea.OnContractSelectListener {

    /**
     * 币对标识
     */
    @JvmField
    var underlying = ""

    /**
     * BTC-USD-SWAP这样一个字符串ID
     */
    @JvmField
    var contractId = ""

    /**
     * 账单类型，-1 表示全部
     */
    private var billType = -1

    /**
     * 合约选择
     */
    val contractSelector by bindView<SelectContractArea>(R.id.swap_contract_selector)

    val billTypeSelector by bindView<BillsTypeSelectArea>(R.id.swap_bill_type_selector)

    val recyclerView by bindView<MaoRecyclerView>(R.id.mrv_future_bills)

    val adapter: SwapFuturesBillsAdapter by lazy { SwapFuturesBillsAdapter(this) }

    private val presenter: SwapFuturesBillsPresenter by lazy { SwapFuturesBillsPresenter() }

    private val bills = arrayListOf<SwapBillItem>()

    /**
     * 第几页
     */
    private var page = 1

    override fun getLayoutId(): Int = R.layout.swap_activity_bills

    /**
     * attachView must run before any request, because it creates the model; until then the
     * presenter's requestBills and requestBillTypes do nothing, since they call a null model
     * through a safe call.
     */
    override fun initData() {
        presenter.attachView(this)
        // Defaults are applied only here; a later empty or null contract from the selector is sent
        // as an empty id.
        if (TextUtils.isEmpty(underlying)) {
            underlying = "BTC"
        }
        if (TextUtils.isEmpty(contractId)) {
            contractId = "BTC-USD-SWAP"
        }
        contractSelector.showContract(contractId)
        contractSelector.setOnContractSelectListener(this)
        billTypeSelector.setOnTypeClickListener(object : BillsTypeSelectArea.OnTypeClickListener {
            override fun onTypeClick(typeIndex: Int) {
                // A new type restarts at page 1, but the old rows stay on screen until a response
                // reports current page 1.
                billType = typeIndex
                page = 1
                presenter.requestBills(buildRequest(), false)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = adapter

        // 设置刷新头跟加载更多这个尾巴
        recyclerView.refreshView = RecyclerRefreshView(this)
        recyclerView.loadMoreView = RecyclerLoadMoreView(this)

        recyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                // 下拉刷新
                page = 1
                presenter.requestBills(buildRequest(), false)
            }

            override fun onLoadMore() {
                // 加载更多
                presenter.requestBills(SwapBillsRequest(contractId, page + 1, billType), true)
            }
        }
        presenter.requestBills(buildRequest(), false)
        // The false flag is carried through to onBillTypesLoaded unchanged, and that method does
        // not read it.
        presenter.requestBillTypes(false)
    }

    /**
     * 切换合约后从第一页重新请求账单
     */
    override fun onContractSelected(contractId: String?) {
        // A null selection becomes an empty id, and page resets so the new contract starts from
        // its first page.
        this.contractId = contractId ?: ""
        page = 1
        presenter.requestBills(buildRequest(), false)
    }

    /**
     * 构建请求参数
     */
    private fun buildRequest(): SwapBillsRequest {
        return SwapBillsRequest(contractId, page, billType)
    }

    /**
     * 账单加载完毕
     * 如果请求返回的数据不足20条，说明到底了
     */
    override fun onBillsLoaded(isLoadMore: Boolean, response: SwapBillsResponse?): Boolean {
        recyclerView.finishRefresh()
        // A load-more response only reaches here on success, so page tracks the last page actually
        // appended.
        if (isLoadMore) {
            page += 1
        }
        val pageInfo = response?.pageInfo

        // The reset is decided by the server's pageInfo.current and not by isLoadMore. A missing
        // pageInfo, or current other than 1, appends. On a first page, load-more stays enabled
        // even when fewer than 20 rows arrive.
        if (pageInfo != null && pageInfo.current == 1) {
            // 说明要重新刷新列表
            bills.clear()
            recyclerView.setNoMoreData(false)        // 可以加载更多
        } else {
            //真实列表的项目数量缺省时为20
            if ((response?.bills?.size ?: 0) < 20) {
                recyclerView.setNoMoreData(true)    // 不再能加载更多
            } else {
                recyclerView.setNoMoreData(false)   // 可以加载更多
            }
        }
        // A null bills list adds nothing, but the adapter is still refreshed.
        bills.addAll(toBillItems(response?.bills))
        adapter.setItems(bills)
        adapter.notifyDataSetChanged()
        // The result is always false.
        return false
    }

    /**
     * 类型转换
     */
    private fun toBillItems(bills: ArrayList<SwapBillsBean>?): ArrayList<SwapBillItem> {
        val result = arrayListOf<SwapBillItem>()
        bills?.forEach { it ->
            val item = SwapBillItem()
            item.contractAmount = it.amount
            item.contractName = SwapViewConfig.getEndTitle(it.contract)
            item.createDate = it.createTime
            item.type = it.type
            // Types 1 and 2 take fee as the shown amount, and every other type takes size.
            if (item.type == 1 || item.type == 2) {
                item.profit = it.fee
            } else {
                item.profit = it.size
            }
            item.name = it.name
            result.add(item)
        }
        return result
    }

    override fun onBillTypesLoaded(isShowDropDown: Boolean, billTypes: ArrayList<SwapBillTypeBean>?) {
        if (billTypes != null) {
            // Prepends an entry with id -1, which matches billType's starting value of -1. When
            // billTypes is null, the selector receives null without this entry.
            val defType = SwapBillTypeBean()
            defType.id = -1
            defType.name = getString(R.string.account_statement_type_all)
            billTypes.add(0, defType)
        }
        billTypeSelector?.setTypeList(billTypes)
    }

    override fun onLoadFinished() {
        // Called when a bills request fails. It stops the refresh header and re-enables load-more
        // so the user can try again.
        recyclerView.finishRefresh()
        recyclerView.setNoMoreData(false)
    }

    override fun onStop() {
        super.onStop()
        // Only cancels the model's in-flight requests. The presenter keeps its view and model, so
        // requests made after onResume still go through; reload does nothing.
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

    companion object

}
