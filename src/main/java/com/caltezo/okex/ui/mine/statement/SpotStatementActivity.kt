/*
 * Shows an account's bill history. load picks the presenter call by statementType and records the
 * requested page. The presenter answers through one of three show callbacks, and each one maps its
 * bills into BillItem rows for show. show commits the page and replaces or extends the list. The
 * remaining view callbacks are empty on this screen.
 */
package com.caltezo.okex.ui.mine.statement

import android.os.Bundle
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.WalletBillBean
import com.caltezo.biz.bean.WalletBillResp
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.spot.MarginBillsResp
import com.caltezo.core.base.BaseMvpActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDateTime
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerLoadMoreView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R

/**
 * The bills of one account (route spot_leverage_bill): statementType is the route's "origin",
 * 0 spot, 1 wallet, 2 margin. Pages of 20 load as the list is pulled down or scrolled to its end.
 */
class SpotStatementActivity : BaseMvpActivity<StatementContract.StatementView, StatementContract.StatementPresenter>(),
        StatementContract.StatementView {

    /** One row of the list, already formatted for StatementViewHolder. */
    class BillItem(val title: String, val time: String, val amount: String, val balance: String, val fee: String)

    @JvmField
    var statementType = 0

    /**
     * Set by createPresenter; because the property is lateinit, any load before that throws.
     */
    private lateinit var statementPresenter: StatementContract.StatementPresenter
    private val recyclerView: MaoRecyclerView by bindView(R.id.mrv_statement)
    private val items = ArrayList<BillItem>()
    private val adapter by lazy { StatementAdapter(this, items) }
    /**
     * page is the last page shown; pendingPage is the page requested, and it becomes page only
     * when rows arrive.
     */
    private var page = 1
    private var pendingPage = 1

    override fun getLayoutId(): Int = R.layout.activity_spot_statement

    override fun createPresenter(): StatementContract.StatementPresenter =
            StatementPresenter().also { statementPresenter = it }

    override fun initData() {
        recyclerView.refreshView = RecyclerRefreshView(this)
        recyclerView.loadMoreView = RecyclerLoadMoreView(this)
        recyclerView.adapter = adapter
        recyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() = load(1)

            // Because page moves only when rows arrive, a load more that gets no rows callback is
            // retried with the same page number.
            override fun onLoadMore() = load(page + 1)
        }
    }

    // the first page loads once the base class has attached the presenter (after initData)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load(1)
    }

    private fun load(page: Int) {
        pendingPage = page
        // Any type other than 1 or 2, including the default 0, uses the spot call.
        when (statementType) {
            1 -> statementPresenter.loadBills(0, 0, page)
            2 -> statementPresenter.loadBillsRange(0, 0, page, false)
            else -> statementPresenter.loadBillsPage(0, 0, page, false)
        }
    }

    private fun show(rows: List<BillItem>) {
        page = pendingPage
        // Page 1 replaces the rows, so a pull-down refresh starts the list over.
        if (page == 1) items.clear()
        items.addAll(rows)
        adapter.notifyDataSetChanged()
        recyclerView.finishRefresh()
        // A short page ends paging: 13 rows stop it, while exactly 20 leave it open for another
        // request.
        recyclerView.setNoMoreData(rows.size < PAGE_SIZE)
    }

    /**
     * A missing type name falls back to the numeric type; a null amount, balance or fee shows as
     * empty text.
     */
    private fun row(bill: WalletBillBean) = BillItem(bill.typeName ?: bill.type.toString(), bill.createdDate.formatDateTime(),
            bill.amount ?: "", bill.balance ?: "", bill.fee ?: "")

    override fun showWalletBills(resp: WalletBillResp) = show(resp.billList.orEmpty().map { row(it) })

    override fun showSpotBills(bills: ArrayList<WalletBillBean>?) = show(bills.orEmpty().map { row(it) })

    override fun showLeverageBills(marginBillsResp: MarginBillsResp) = show(marginBillsResp.billList.orEmpty().map {
        // Margin rows always show the numeric type and no fee.
        BillItem(it.type.toString(), it.createdDate.formatDateTime(), it.amount ?: "", it.balance ?: "", "")
    })

    override fun setupWindow() = recyclerView.finishRefresh()

    /**
     * Only stops the refresh indicator; the rows and the page stay as they are.
     */
    override fun finishRefresh() = recyclerView.finishRefresh()

    override fun showWalletCurrencies(currencies: ArrayList<SupportCurrency>) {}

    override fun showSpotBillTypes(billTypes: ArrayList<GetBillTypeBean.BillTypeListBean>) {}

    override fun showLeverageBillTypes(billTypes: ArrayList<GetBillTypeBean.BillTypeListBean>) {}

    override fun showCoinList(otherResp: CoinSelectBean.OtherResp) {}

    companion object {
        private const val PAGE_SIZE = 20
    }
}
