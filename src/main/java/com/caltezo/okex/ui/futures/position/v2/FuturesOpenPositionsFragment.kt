/*
 * Lists the user's open futures positions for one selected symbol and runs the market close-all
 * flow for them. refreshPositions loads coins, reads the symbol from the selected contract,
 * rebuilds the price formats, then asks the presenter for tickers and holdings. showHolding turns
 * each holding into one row per side (long or short) in mData and may then fetch user info before
 * redrawing. The adapter reads the shared rows, tickers, formats and userInfo back through the
 * FuturesDataSource getters. A close-all that answers 21011 leads to cancelling all orders, then
 * up to two confirmation dialogs, then a new close-all request.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.os.Bundle
import android.os.Handler
import android.support.v4.util.LongSparseArray
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.SymbolBean
import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest.FutureCancelOrderAllRes
import com.caltezo.biz.bean.futures.FutureDealAllRequest.FutureDealAllReq
import com.caltezo.biz.bean.futures.FutureDealAllRequest.FutureDealAllRes
import com.caltezo.biz.bean.futures.FutureTickerBean.Ticker
import com.caltezo.biz.bean.futures.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.position.CancelAllDialog
import com.caltezo.okex.ui.futures.position.CloseAllDialog
import com.caltezo.okex.ui.futures.view.SelectSymbolArea
import com.caltezo.rxutils.RxBus
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

class FuturesOpenPositionsFragment : LazyFragment(), FuturesDataSource, FuturesPositionContract.View2 {
    override fun getLayoutId() = R.layout.i_tab_view_open_position

    private val mRecyclerView: MaoRecyclerView by bindView(R.id.recycler_view)
    /**
     * Shared by reference with the adapter; showHolding refills it with clear and addAll, so the
     * adapter's list stays the same object.
     */
    private val mData by lazy { ArrayList<OpenPositionsItem>() }
    private val mAdapter by lazy { PositionAdapter(activity, mData, this) }
    private val mSymbolBean by lazy { SymbolBean() }
    private val mSymbolSelector: SelectSymbolArea by bindView(R.id.symbol_selector)
    /**
     * Keyed by contractId; filled only by loadTickers.
     */
    private val mTickerMap by lazy { LongSparseArray<Ticker>() }
    private val mPresenter by lazy { PositionPresenter() }

    /**
     * Updates both the local bean and the global view config, then rebuilds the formats; it loads
     * no data, so callers must request holdings themselves.
     */
    fun changeSymbol(symbol: String) {
        mSymbolBean.symbol = symbol
        FuturesViewConfig.getInstance().symbol = symbol
        formatProvider()
    }

    private var userInfo: FutureUserInfoRes? = null
    private lateinit var mPriceFormat: NumberFormat
    private lateinit var mAvgFormat: NumberFormat
    private lateinit var mBTCAmountFormatter: NumberFormat
    private lateinit var mLTCAmountFormatter: NumberFormat
    private lateinit var mMarginFormat: NumberFormat
    private lateinit var mCoinFormat: NumberFormat

    /**
     * A later ticker with the same contractId overwrites an earlier one.
     */
    private fun cacheTickers(list: List<Ticker>) {
        list.forEach {
            mTickerMap.put(it.contractId, it)
        }
    }

    /**
     * Both formats come from the same settings call for the current symbol, so this runs again
     * whenever the symbol changes; only the average format is switched to HALF_UP rounding.
     */
    private fun formatProvider() {
        mPriceFormat = FuturesSettings.getPriceFormat(activity, mSymbolBean.symbol)
        mAvgFormat = FuturesSettings.getPriceFormat(activity, mSymbolBean.symbol)
        mAvgFormat.roundingMode = RoundingMode.HALF_UP
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        formatProvider()
        setupRecyclerView()
        mSymbolSelector.setOnChangeSymbolTypeListener(SelectSymbolArea.OnSymbolTypeChangeListener {
            // If the selected contract belongs to another symbol, the first contract of the new
            // symbol is selected; with no contracts for that symbol the old selection stays.
            var selectedContract = FuturesViewConfig.getInstance().selectedContract
            if (selectedContract?.symbol != it) {
                var contracts = FuturesViewConfig.getInstance().getContractList(it)
                if (contracts.isNotEmpty()) FuturesViewConfig.getInstance().selectContractById(contracts.get(0).id)
            }
            changeSymbol(it)
            mPresenter.loadHolding(mSymbolBean.symbol)
        })
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        // RoundingMode.UP rounds away from zero, so 1.231 with two fraction digits becomes 1.24.
        mBTCAmountFormatter = NumberFormat.getNumberInstance(Locale.US)
        mBTCAmountFormatter.roundingMode = RoundingMode.UP
        mBTCAmountFormatter.maximumFractionDigits = 2

        mLTCAmountFormatter = NumberFormat.getNumberInstance(Locale.US)
        mLTCAmountFormatter.roundingMode = RoundingMode.UP
        mLTCAmountFormatter.maximumFractionDigits = 1

        mMarginFormat = NumberFormat.getNumberInstance(Locale.US)
        mMarginFormat.roundingMode = RoundingMode.UP
        mMarginFormat.maximumFractionDigits = 4

        mCoinFormat = NumberFormat.getNumberInstance(Locale.US)
        mCoinFormat.roundingMode = RoundingMode.HALF_UP
        mCoinFormat.maximumFractionDigits = 4

        // Any account-change event on the bus reruns the full refresh, coins included.
        RxBus.toFlowable("ev_futures_account_change").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String) {
                refreshPositions()
            }
        })
    }

    private fun setupRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mRecyclerView.addFooterView(View.inflate(activity, R.layout.view_list_footer, null))
        mRecyclerView.refreshView = RecyclerRefreshView(activity)
        // Pull-to-refresh reloads holdings only; tickers are not requested again here.
        mRecyclerView.recyclerListener = object : MaoRecyclerView.RecyclerListener {
            override fun onRefresh() {
                mPresenter.loadHolding(mSymbolBean.symbol)
            }

            override fun onLoadMore() {
            }
        }
    }

    private fun loadTickers(symbol: String) {
        mPresenter.loadTicker(
                symbol,
                { response ->
                    if (response.data != null) {
                        // The map is cleared before caching so tickers of a previous symbol drop
                        // out; a response with null data leaves the old map untouched.
                        mTickerMap.clear()
                        cacheTickers(response.data!!)
                    }
                },
                { error -> error?.printStackTrace() }
        )
    }

    override fun refreshPositions() {
        FuturesCoinManager.loadCoins {
            // With no selected contract the symbol becomes an empty string.
            mSymbolBean.symbol = FuturesViewConfig.getInstance().selectedContract?.symbol ?: ""
            formatProvider()
            mSymbolSelector.applySymbolType(mSymbolBean.symbol)
            // Tickers and holdings are requested one after the other without waiting on each
            // other.
            loadTickers(mSymbolBean.symbol)
            mPresenter.loadHolding(mSymbolBean.symbol)
        }
    }

    override fun onLazyLoad() {
        mPresenter.reload()
    }

    override fun onLazyUnload() {
        // Removing the pending delayed reload stops it from calling the presenter after the view
        // is detached.
        handler.removeCallbacks(refreshTask)
        mPresenter.detachView()
    }

    private fun showFutureCancelAllOrderDialog(
            req: FutureDealAllReq,
            resp: FutureDealAllRes,
            ticker: Ticker
    ) {
        CancelAllDialog(activity, resp, ticker, {
            mPresenter.cancelAllOrder(req, resp, ticker)
        })
    }

    private fun showCloseAllWaitDialog(
            req: FutureDealAllReq,
            resp: FutureDealAllRes,
            ticker: Ticker
    ) {
        // A positive timeWait first shows a close-all mode dialog whose first callback goes on to
        // the final dialog; its second callback does nothing.
        if (resp.timeWait > 0) {
            CloseAllDialog(activity, CloseAllDialog.modeCloseAll, resp, {
                showCloseAllDialog(req, resp, ticker)
            }, {

            })
        } else {
            showCloseAllDialog(req, resp, ticker)
        }
    }

    private fun showCloseAllDialog(
            req: FutureDealAllReq,
            resp: FutureDealAllRes,
            ticker: Ticker
    ) {
        // Only the second callback of this wait-mode dialog sends the close-all request.
        CloseAllDialog(activity, CloseAllDialog.modeWait, resp, {}, {
            mPresenter.requestToCloseAll(req, ticker)
        })
    }

    /**
     * On failure the previous userInfo is kept; both outcomes end the refresh and redraw the list
     * from the top.
     */
    override fun showUserInfo(response: BaseResp<FutureUserInfoRes>) {
        if (response.code == 0 && response.data != null) {
            userInfo = response.data
        } else {
            response.msg?.let { it?.showToastText() }
        }
        mRecyclerView.finishRefresh()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(0)
    }

    override fun onUserInfoFailed(e: HttpException?) {
        mRecyclerView.finishRefresh()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(0)
        e?.message?.let { it?.showToastText() }
    }

    override fun showHolding(response: BaseResp<List<NewFuturesHoldingResp>>) {
        if (response.code == 0 && response.data != null) {
            // Rows are built off to the side and swapped in afterwards. A holding with buy_amount
            // 3 and sell_amount 2 gives two rows, type 1 then type 2, that share the same holding
            // object.
            val cacheList = mutableListOf<OpenPositionsItem>()
            for (resp in response.data) {
                for (holding in resp.holding!!) {
                    // Holdings for symbols other than the selected one are skipped.
                    if (holding.symbol != mSymbolBean.symbol) continue
                    if (holding.buy_amount > 0) {
                        cacheList.add(OpenPositionsItem().apply {
                            type = 1
                            bondType = resp.bondType
                            accountName = resp.accountName
                            isMainAccount = resp.isMainAccount
                            isInWhiteList = resp.isInWhiteList
                            this.holding = holding
                            details.clear()
                            // Details are keyed by symbol, so a repeated symbol keeps the last
                            // entry.
                            for (detail in resp.details!!) {
                                details.put(detail.symbol, detail)
                            }
                        })
                    }
                    if (holding.sell_amount > 0) {
                        cacheList.add(OpenPositionsItem().apply {
                            type = 2
                            bondType = resp.bondType
                            accountName = resp.accountName
                            isMainAccount = resp.isMainAccount
                            isInWhiteList = resp.isInWhiteList
                            this.holding = holding
                            details.clear()
                            for (detail in resp.details!!) {
                                details.put(detail.symbol, detail)
                            }
                        })
                    }
                }
            }
            mData.clear()
            mData.addAll(cacheList)
            // With no rows the list is redrawn and a toast is shown; user info is not fetched and
            // no scroll happens.
            if (mData.size == 0) {
                mRecyclerView.finishRefresh()
                mAdapter.notifyDataSetChanged()
                R.string.futures_none_open_position.showToastRes()
            } else {
                // falls back to bond type 2 when no account matches
                var bondType = 2
                // Takes the bondType of the first entry not in the white list, or of the first
                // white-listed entry matching the current account. Example: a white-listed entry
                // for another sub-account is skipped, then a non-listed entry with bondType 2 is
                // chosen, so user info is loaded.
                for (resp in response.data) {
                        if (resp.isInWhiteList != 1) {
                            bondType = resp.bondType
                            break
                        } else {
                            if (isSameAccount(resp.accountName, resp.isMainAccount)) {
                                bondType = resp.bondType
                                break
                            }
                        }
                    }
                // For bondType 2 the redraw waits for showUserInfo or onUserInfoFailed, which end
                // the refresh; clearing userInfo first keeps stale data from showing if the fetch
                // fails.
                if (bondType == 2) {
                    userInfo = null
                    mPresenter.loadUserInfo()
                } else {
                    mRecyclerView.finishRefresh()
                    mAdapter.notifyDataSetChanged()
                    mRecyclerView.scrollToPosition(0)
                }
            }
        } else {
            mRecyclerView.finishRefresh()
            mData.clear()
            mAdapter.notifyDataSetChanged()
            response.msg?.showToastText()
        }
    }

    /**
     * A sub-user matches by login name only; otherwise the entry's main-account flag must equal 1.
     */
    private fun isSameAccount(accountName: String, isMainAccount: Int): Boolean {
        return when {
            AccountManager.getInstance().currentAccount.isSubUser -> {
                accountName == AccountManager.getInstance().currentAccount.loginName
            }
            isMainAccount == 1 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onHoldingFailed(e: HttpException?) {
        mRecyclerView.finishRefresh()
        mData.clear()
        mAdapter.notifyDataSetChanged()
        e?.message?.let { it?.showToastText() }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the fragment.
     */
    private val handler = Handler()
    private val refreshTask: Runnable = Runnable {
        mPresenter.loadHolding(mSymbolBean.symbol)
    }

    override fun onMarketCloseAllSuccess(
            response: BaseResp<FutureDealAllRes>,
            req: FutureDealAllReq,
            ticker: Ticker
    ) {
        // A null data field ends here with the message, even when the code is 0.
        if (response.data == null) {
            response.msg?.showToastText()
            return
        }

        when (response.code) {
            0 -> {
                // Holdings are reloaded 2000 ms later rather than at once.
                handler.postDelayed(refreshTask, 2000)
                R.string.futures_trade_success.showToastRes()
            }
            20082 -> {
                response.msg?.showToastText()
            }
            21011 -> {
                // This starts the cancel-all-orders step; on success, onCancelOrderAllSuccess
                // returns to the close-all dialogs.
                showFutureCancelAllOrderDialog(req, response.data, ticker)
            }
            else -> {
                response.msg?.showToastText()
            }
        }
    }

    override fun onMarketCloseAllFailed(e: HttpException?) {
        e?.printStackTrace()
        e?.message?.let { it?.showToastText() }
        // Holdings are reloaded after a failure so the rows match the server again.
        mPresenter.loadHolding(mSymbolBean.symbol)
    }

    override fun onCancelOrderAllSuccess(
            response: BaseResp<FutureCancelOrderAllRes>,
            req: FutureDealAllReq,
            resp: FutureDealAllRes,
            ticker: Ticker
    ) {
        if (response.code == 0) {
            // The original request, response and ticker are passed on, so the next close-all
            // request repeats the same request.
            showCloseAllWaitDialog(req, resp, ticker)
        } else {
            response.msg?.showToastText()
        }
    }

    override fun onCancelOrderAllFailed(e: HttpException?) {
        e?.printStackTrace()
        e?.message?.let { it?.showToastText() }
    }

    /**
     * The live map is returned, so the adapter sees later ticker updates without a new call.
     */
    override fun getTickers(): LongSparseArray<Ticker> {
        return mTickerMap
    }

    override fun getPriceFormat(): NumberFormat {
        return mPriceFormat
    }

    /**
     * The amount format handed out is the HALF_UP price format built in formatProvider.
     */
    override fun getAmountFormat(): NumberFormat {
        return mAvgFormat
    }

    override fun getUserInfo(): FutureUserInfoRes? {
        return userInfo
    }

    override fun getRecyclerView(): MaoRecyclerView {
        return mRecyclerView
    }

    override fun getLoadHolding(): () -> Unit {
        // The symbol is read each time the lambda runs, so it follows later symbol changes.
        return { mPresenter.loadHolding(mSymbolBean.symbol) }
    }

    override fun getRequestToCloseAll(): (FutureDealAllReq, Ticker) -> Unit {
        // A bound reference that always calls this fragment's presenter.
        return mPresenter::requestToCloseAll
    }

}
