/*
 * Loads a paged list of unsettled spot orders for the current entrust type and symbol, shows it in
 * the attached view, and cancels single orders from it. Each entrust type ("track_entrust",
 * "iceberg_entrust", "plan_entrust", "twap_entrust", or any other value for plain orders) has its
 * own query and cancel call on helper. Every query response then goes through the same steps:
 * finishLoadEmpty, then an append to the shared orders list, then nextPage. refresh restarts at
 * page 1, release asks for the next page, and a successful cancel calls refreshOrders to reload
 * from page 1. The isLoading flag lets only one request run at a time, and requestSeq drops
 * responses from requests that a forced reload has replaced.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.widget.TextView
import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.toUpperSlash
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.coin.formatPair

open class OrderHistoryPresenter3 : OrderHistoryPresenter2() {
    // 订单列表
    private var orders = arrayListOf<MergeOrder>()
    // 交易对
    private val coinList: ArrayList<OrderHistoryComponentBean> by lazy {
        // Built on first access, so currentSymbol must be non-null by then. Entry 0 is the "all"
        // filter and entry 1 is the current pair, marked selected. onSymbolChanged rewrites entry
        // 1 in place instead of adding entries.
        arrayListOf(
            OrderHistoryComponentBean(
                OKexApp.appContext.getString(R.string.account_statement_type_all),
                "all"
            ),
            OrderHistoryComponentBean(
                // The pair in use: the one chosen on the spot page, else the first pair (applyCoinPairs).
                OKexApp.appContext.getString(R.string.current_symbol, toUpperSlash(currentSymbol!!)),
                currentSymbol!!,
                true
            )
        )
    }

    //region 第一个交易对
    override fun showCoinPairSelector(view: TextView) {
        // Without a symbol the lazy coinList could not be built, so the selector is not shown at
        // all.
        currentSymbol ?: return
        baseView?.showType(coinList, {
            // Marks only the tapped entry as selected; for example, tapping index 0 clears the
            // flag on the pair entry at index 1.
            coinList.forEachIndexed { index, orderHistoryBean ->
                orderHistoryBean.selected = index == it
            }
            setSymbol(coinList[it].tag)
            // The "all" entry's tag is not a pair, so its localized label is shown instead of a
            // formatted pair.
            baseView?.showToast(if (coinList[it].tag == "all") coinList[it].str else toUpperSlash(coinList[it].tag))
            loadOrdersIfLoggedIn()
        }, view)
    }

    override fun onSymbolChanged() {
        // Choosing "all" leaves entry 1 holding the last real pair instead of overwriting it.
        if (currentSymbol == "all") return
        coinList[1].tag = currentSymbol!!
        coinList[1].str =
            OKexApp.appContext.getString(R.string.current_symbol, toUpperSlash(currentSymbol!!))
    }
    //endregion

    // 刷新数据
    override fun refresh(startId: Long, endId: Long, direction: Byte, clear: Boolean) {
        // The start and end ids, direction and clear flag are ignored, because paging here uses
        // only pageIndex. Restarting at 1 makes finishLoadEmpty clear the old list once the first
        // page arrives.
        pageIndex = 1
        requestOrders()
    }

    override fun release() {
        // Loads the page at the current pageIndex without resetting it. The isLoading guard in
        // requestOrders drops this call while another request is running.
        requestOrders()
    }

    //region MVP
    override fun attachView(view: OrderHistoryContract.OrderHistoryView) {
        super.attachView(view)
        // The callback gets a position in orders, which is the same list passed to
        // showMergeOrders. The order is read before the dialog opens, so the confirmation cancels
        // that captured order.
        baseView?.addDisposable { index ->
            // 确定执行取消委托
            val order = orders[index]
            baseView?.showConfirmDialog(OKexApp.appContext.resources.getString(R.string.confirm_cancel_order_entrust)) {
                baseView?.dismissDialog()
                cancelOrder(order)
            }
        }
        baseView?.setCancelListener {
            // Opens the detail of the order at that position and then finishes the activity.
            baseView?.showMergeOrderDetail(orders[it])
            baseView?.finishActivity()
        }
    }

    private fun cancelOrder(order: MergeOrder) {
        // The event is logged even when the null checks below skip the cancel.
        Analytics.onEvent("spot_none_cancel")
        // An order with no symbol or id is dropped without any message to the user.
        order.symbol ?: return
        order.id ?: return
        // Track, iceberg and plan cancels pass systemType as a byte. Twap cancels take no system
        // type. All other types go to the plain cancel, which takes the id as a string.
        when (entrustType) {
            "track_entrust" ->
                helper.cancelTrackOrder(
                    order.symbol!!,
                    order.id!!,
                    systemType.toByte(),
                    { resp ->
                        onCancelResult(resp)
                    }
                )
            "iceberg_entrust" ->
                helper.cancelIcebergOrder(
                    order.symbol!!,
                    order.id!!,
                    systemType.toByte(),
                    { resp ->
                        onCancelResult(resp)
                    }
                )
            "plan_entrust" ->
                helper.cancelPlanOrder(
                    order.symbol!!,
                    order.id!!,
                    systemType.toByte(),
                    { resp ->
                        onCancelResult(resp)
                    }
                )
            "twap_entrust" ->
                helper.cancelTwapOrder(
                    order.symbol!!,
                    order.id!!,
                    { resp ->
                        onCancelResult(resp)
                    }
                )
            else -> {
                // Handles the result inline with the same rule as onCancelResult: code 0 shows the
                // success text and reloads, and any other code shows the server message.
                helper.cancelOrder(
                    order.symbol!!,
                    order.id!!.toString(),
                    { resp ->
                        when (resp.code) {
                            0 -> {
                                // code为0代表请求成功
                                baseView?.showCancelSuccess(OKexApp.appContext.resources.getString(R.string.cancel_order_success))
                                refreshOrders()
                            }
                            else -> {
                                // code不为0代表请求失败
                                baseView?.showCancelSuccess(resp.msg)
                            }
                        }
                    }
                )
            }
        }
    }

    private fun onCancelResult(resp: BaseResp<CancelOrderBean.Resp>?) {
        when {
            // A null response gives a null code, which is not 0, so it lands in the failure branch
            // with a null message.
            resp?.code != 0 -> {
                // code不为0代表请求失败
                baseView?.showCancelSuccess(resp?.msg)
            }
            else -> {
                // code为0代表请求成功
                baseView?.showCancelSuccess(OKexApp.appContext.resources.getString(R.string.cancel_order_success))
                refreshOrders()
            }
        }
    }

    override fun reload() {
        super.reload()
        // Reloads only when nothing has been loaded, so returning to a filled list keeps its rows
        // and its page position.
        if (orders.isEmpty()) refresh()
    }

    override fun destroy() {
        super.destroy()
    }

    override fun detachView() {
    }

    override fun refreshOrders() {
        // Clearing isLoading first lets the reload start even while an earlier request is
        // unfinished; requestSeq then discards that earlier response.
        isLoading = false
        refresh()
    }
    //endregion

    //region 获取数据
    private var isLoading = false
    /**
     * Next page to request, starting at 1. It rises after every accepted page, including an empty
     * one, but not after an error, so a retry asks for the same page again.
     */
    private var pageIndex = 1

    // Identifies the latest request; responses carrying an older value are ignored.
    private var requestSeq = 0

    private fun requestOrders() {
        // Without a symbol there is nothing to query, and no loading state is changed.
        if (buildSystemTypes().isEmpty()) return
        if (isLoading) return
        isLoading = true
        // For example, page 1 is in flight with seq 1 and the entrust type changes. The new
        // request gets seq 2, and the late seq 1 response or error returns without touching the
        // list or the view.
        val seq = ++requestSeq
        if (pageIndex == 1) baseView?.notifyViewCreated()
        when (entrustType) {
            "track_entrust" -> {
                helper.queryTrackUnSettlement(
                    buildSystemTypes(),
                    pageIndex,
                    systemType,
                    { resp ->
                        if (seq != requestSeq) return@queryTrackUnSettlement
                        finishLoadEmpty()
                        // An empty page leaves orders as it is, except on page 1, where
                        // finishLoadEmpty has already cleared it. The page counter still advances.
                        if (resp.trackEntrusts.isNullOrEmpty()) {
                            // 没有更多数据
                            baseView?.setRefreshEnabled(true)
                        } else {
                            // convertFromResp turns the type-specific entries into MergeOrder
                            // items, so every entrust type fills the same list.
                            orders.addAll(resp.convertFromResp())
                        }
                        nextPage()
                    }
                ) {
                    if (seq == requestSeq) finishLoadError()
                }
            }
            "iceberg_entrust" -> {
                helper.queryIcebergUnSettlement(
                    buildSystemTypes(),
                    pageIndex,
                    systemType,
                    { resp ->
                        if (seq != requestSeq) return@queryIcebergUnSettlement
                        finishLoadEmpty()
                        if (resp.icebergEntrusts.isNullOrEmpty()) {
                            // 没有更多数据
                            baseView?.setRefreshEnabled(true)
                        } else {
                            orders.addAll(resp.convertFromResp())
                        }
                        nextPage()
                    }
                ) {
                    if (seq == requestSeq) finishLoadError()
                }
            }
            "plan_entrust" -> {
                helper.queryPlanUnSettlement(
                    buildSystemTypes(),
                    pageIndex,
                    systemType,
                    { resp ->
                        if (seq != requestSeq) return@queryPlanUnSettlement
                        finishLoadEmpty()
                        if (resp.planEntrusts.isNullOrEmpty()) {
                            // 没有更多数据
                            baseView?.setRefreshEnabled(true)
                        } else {
                            orders.addAll(resp.convertFromResp())
                        }
                        nextPage()
                    }
                ) {
                    if (seq == requestSeq) finishLoadError()
                }
            }
            "twap_entrust" -> {
                helper.queryTwapUnSettlement(
                    buildSystemTypes(),
                    pageIndex,
                    systemType,
                    { resp ->
                        if (seq != requestSeq) return@queryTwapUnSettlement
                        finishLoadEmpty()
                        if (resp.timeWeightedEntrusts.isNullOrEmpty()) {
                            // 没有更多数据
                            baseView?.setRefreshEnabled(true)
                        } else {
                            orders.addAll(resp.convertFromResp())
                        }
                        nextPage()
                    }
                ) {
                    if (seq == requestSeq) finishLoadError()
                }
            }
            else -> {
                // Plain orders use a listener object instead of lambdas, but apply the same
                // sequence check and steps.
                helper.queryUnSettlement(
                    buildSystemTypes(),
                    pageIndex,
                    systemType,
                    object :
                        OrderHistoryModel.UnSettlementListener {
                        override fun onError(e: Throwable) {
                            if (seq == requestSeq) finishLoadError()
                        }

                        override fun onLoaded(resp: OrderHistoryBean.Resp) {
                            if (seq != requestSeq) return
                            finishLoadEmpty()
                            if (resp.orders.isNullOrEmpty()) {
                                // 没有更多数据
                                baseView?.setRefreshEnabled(true)
                            } else {
                                orders.addAll(resp.convertFromResp())
                            }
                            nextPage()
                        }
                    }
                )
            }
        }
    }

    /**
     * Leaves orders and pageIndex unchanged and only releases isLoading, so a later refresh or
     * release can retry the same page.
     */
    private fun finishLoadError() {
        baseView?.hideLoading()
        baseView?.showLoadMoreLoading()
        baseView?.setRefreshEnabled(false)
        isLoading = false
    }

    private fun finishLoadEmpty() {
        baseView?.hideLoading()
        baseView?.showLoadMoreLoading()
        baseView?.setRefreshEnabled(false)
        // Clearing here, when the first page's response arrives rather than in refresh, keeps the
        // old rows visible during the reload.
        if (pageIndex == 1) orders.clear()
    }

    /**
     * Runs after every accepted response. For example, refresh loads page 1 with 20 orders and
     * pageIndex becomes 2; release then appends page 2 and sets pageIndex to 3.
     */
    private fun nextPage() {
        pageIndex++
        baseView?.showMergeOrders(orders, entrustType)
        isLoading = false
    }

    /**
     * Subclasses may override this filter. An empty result stops requestOrders before any request
     * is sent.
     */
    open fun buildSystemTypes(): String {
        return currentSymbol ?: ""
    }
    //endregion

    override fun onEntrustTypeChanged() {
        // Without this reset, a request still running for the old type would make the guard drop
        // the reload for the new type.
        isLoading = false
        refresh()
    }
}
