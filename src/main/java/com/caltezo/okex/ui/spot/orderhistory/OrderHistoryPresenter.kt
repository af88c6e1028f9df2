/*
 * Loads filtered, paged order history for the current symbol and hands the accumulated list to the
 * view. refresh resets paging and filters and calls loadOrders, which picks one of five queries by
 * entrustType; release fetches the next page with the same state. A loading flag drops overlapping
 * calls, and a sequence number discards stale responses. On success, resetOrders clears the list
 * for page 1, rows are appended, lastId keeps the smallest id seen, and showNextPage advances
 * pageNo and redraws; failures go to finishFailedLoad.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.widget.TextView
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryBean

open class OrderHistoryPresenter : OrderHistoryPresenter2() {

    //过滤条件
    private var startTime: Long = 0

    private var endTime: Long = 0

    private var direction: Byte = 0

    /**
     * Stored so that refreshOrders and onEntrustTypeChanged reapply the same filter choice.
     */
    private var filterEnabled: Boolean = false

    //记录分页的id
    private var lastId: Long = 0

    //记录页码数
    private var pageNo: Int = 1

    /**
     * Rows from every page loaded so far. It is cleared only when a page-1 response arrives, so
     * the old rows stay visible until then.
     */
    private val orders = ArrayList<MergeOrder>()

    /**
     * Does nothing while coinPairs is null.
     */
    override fun showCoinPairSelector(view: TextView) {
        coinPairs?.let {
            baseView?.showCoinPairsList(it, systemType, currentSymbol)
        }
    }

    /**
     * Always restarts at page 1 with lastId 0. With filterEnabled false, the passed times and
     * direction are ignored and stored as zeros, so a later refreshOrders also loads unfiltered.
     */
    override fun refresh(startTime: Long, endTime: Long, direction: Byte, filterEnabled: Boolean) {
        pageNo = 1
        lastId = 0
        if (filterEnabled) {
            this.startTime = startTime
            this.endTime = endTime
            this.direction = direction
            this.filterEnabled = filterEnabled
        } else {
            this.startTime = 0
            this.endTime = 0
            this.direction = 0
            this.filterEnabled = filterEnabled
        }

        loadOrders()
    }

    /**
     * True from the start of loadOrders until showNextPage or finishFailedLoad runs. refreshOrders
     * and onEntrustTypeChanged force it to false so that a new refresh is not dropped behind a
     * pending one.
     */
    private var loading = false

    // Identifies the latest request; responses carrying an older value are ignored.
    private var requestSeq = 0

    private fun loadOrders() {
        // Calls made while a request is in flight are dropped. showNextPage or finishFailedLoad
        // clears the flag; with no symbol nothing is sent and it is cleared at once.
        if (!loading) {
            loading = true
            // Only a first-page load notifies the view; paging through release does not.
            if (pageNo == 1) {
                baseView?.notifyViewCreated()
            }
            val symbol = this.currentSymbol
            if (symbol == null) loading = false
            // Each callback compares its captured value with the current one. For example, request
            // 3 is in flight and refreshOrders sends request 4; when 3 answers, 3 != 4, so it
            // returns without touching orders or loading.
            val seq = ++requestSeq
            if (symbol != null) {
                // Any value other than the four listed types, such as common_entrust, uses the
                // plain order query.
                when (entrustType) {
                    "iceberg_entrust" -> {
                        //冰山委托
                        helper.queryIcebergHistory(symbol, pageNo, systemType,
                                startTime, endTime, direction, lastId, {
                            if (seq != requestSeq) return@queryIcebergHistory
                            // resetOrders runs before the emptiness check, so an empty page-1
                            // response still clears the list.
                            resetOrders()
                            if (it.icebergEntrusts == null || it.icebergEntrusts.isEmpty()) {
                                // For an empty page nothing is appended and lastId stays the same,
                                // but showNextPage still increments pageNo.
                                baseView?.setRefreshEnabled(true)
                            } else {
                                orders.addAll(it.convertFromResp())
                                // Ids 90, 75 and 82 give a minId of 75. With lastId 120 the new
                                // lastId is 75; a fresh load with lastId 0 takes 75 directly.
                                var minId = it.icebergEntrusts[0].id
                                it.icebergEntrusts.forEach {
                                    minId = Math.min(minId, it.id)
                                }
                                // 如果是分页的情况下。lastId 为最小的那一个order的id
                                lastId = if (lastId != 0L) Math.min(lastId, minId) else minId
                            }

                            showNextPage()

                        }, {
                            // A failure from a superseded request is ignored, so the newer request
                            // keeps control of the loading flag.
                            if (seq == requestSeq) finishFailedLoad()
                        })
                    }
                    "track_entrust" -> {
                        //跟踪委托
                        helper.queryTrackHistory(symbol, pageNo, systemType,
                                startTime, endTime, direction, lastId, {
                            if (seq != requestSeq) return@queryTrackHistory
                            resetOrders()
                            if (it.trackEntrusts == null || it.trackEntrusts.isEmpty()) {
                                baseView?.setRefreshEnabled(true)
                            } else {
                                orders.addAll(it.convertFromResp())
                                // Same lastId bookkeeping as the iceberg branch, applied to track
                                // orders.
                                var minId = it.trackEntrusts[0].id
                                it.trackEntrusts.forEach {
                                    minId = Math.min(minId, it.id)
                                }
                                // 如果是分页的情况下。lastId 为最小的那一个order的id
                                lastId = if (lastId != 0L) Math.min(lastId, minId) else minId
                            }

                            showNextPage()

                        }, {
                            if (seq == requestSeq) finishFailedLoad()
                        })
                    }
                    "twap_entrust" -> {
                        //时间加权
                        helper.queryTwapHistory(symbol, pageNo, systemType,
                                startTime, endTime, direction, lastId, {
                            if (seq != requestSeq) return@queryTwapHistory
                            resetOrders()
                            if (it.timeWeightedEntrusts == null || it.timeWeightedEntrusts.isEmpty()) {
                                baseView?.setRefreshEnabled(true)
                            } else {
                                orders.addAll(it.convertFromResp())
                                // Same lastId bookkeeping, applied to time-weighted orders.
                                var minId = it.timeWeightedEntrusts[0].id
                                it.timeWeightedEntrusts.forEach {
                                    minId = Math.min(minId, it.id)
                                }
                                // 如果是分页的情况下。lastId 为最小的那一个order的id
                                lastId = if (lastId != 0L) Math.min(lastId, minId) else minId
                            }

                            showNextPage()

                        }, {
                            if (seq == requestSeq) finishFailedLoad()
                        })
                    }
                    "plan_entrust" -> {
                        //计划委托
                        helper.queryPlanHistory(symbol, pageNo, systemType,
                                startTime, endTime, direction, lastId, {
                            if (seq != requestSeq) return@queryPlanHistory
                            resetOrders()
                            if (it.planEntrusts == null || it.planEntrusts.isEmpty()) {
                                baseView?.setRefreshEnabled(true)
                            } else {
                                orders.addAll(it.convertFromResp())
                                // Same lastId bookkeeping, applied to plan orders.
                                var minId = it.planEntrusts[0].id
                                it.planEntrusts.forEach {
                                    minId = Math.min(minId, it.id)
                                }
                                // 如果是分页的情况下。lastId 为最小的那一个order的id
                                lastId = if (lastId != 0L) Math.min(lastId, minId) else minId
                            }

                            showNextPage()

                        }, {
                            if (seq == requestSeq) finishFailedLoad()
                        })
                    }
                    else -> {
                        //普通委托或者是全部委托
                        helper.queryOrderHistory(symbol, pageNo, systemType,
                                startTime, endTime, direction, lastId,
                                object : OrderHistoryModel.HistoryListener {
                                    override fun onLoaded(resp: OrderHistoryBean.HistoryResp) {
                                        if (seq != requestSeq) return
                                        resetOrders()
                                        if (resp.isEmpty()) {
                                            baseView?.setRefreshEnabled(true)
                                        } else {
                                            orders.addAll(resp.convertFromResp())
                                            // resp is indexed and iterated directly, so the plain
                                            // query's response acts as the list of orders itself.
                                            var minId = resp[0].id
                                            for (order in resp) {
                                                minId = Math.min(minId, order.id)
                                            }
                                            // 如果是分页的情况下。lastId 为最小的那一个order的id
                                            lastId = if (lastId != 0L) Math.min(lastId, minId) else minId
                                        }

                                        showNextPage()
                                    }

                                    override fun onError(error: Throwable) {
                                        if (seq == requestSeq) finishFailedLoad()
                                    }
                                }
                        )
                    }
                }
            }
        }
    }

    /**
     * pageNo and lastId are left unchanged, so the next release retries the same page.
     */
    private fun finishFailedLoad() {
        baseView?.hideLoading()
        baseView?.showLoadMoreLoading()
        baseView?.setRefreshEnabled(false)
        loading = false
    }

    /**
     * Runs first in every current success callback, before any rows are appended.
     */
    private fun resetOrders() {
        baseView?.hideLoading()
        baseView?.showLoadMoreLoading()
        baseView?.setRefreshEnabled(false)
        if (pageNo == 1) {
            // 说明已将更换了条件或者是刷新了
            orders.clear()
        }
    }

    /**
     * pageNo increments even after an empty page, so repeated release calls ask for ever higher
     * page numbers. The view receives this presenter's own orders list.
     */
    private fun showNextPage() {
        pageNo += 1
        baseView?.showMergeOrders(orders, entrustType)
        loading = false
    }

    /**
     * Loads the next page with the current pageNo, lastId and filters; the call is dropped while a
     * load is running.
     */
    override fun release() {
        loadOrders()
    }

    override fun attachView(baseView: OrderHistoryContract.OrderHistoryView) {
        super.attachView(baseView)
    }

    override fun detachView() {
    }

    /**
     * After the base reload, the no-argument refresh is called only if nothing has been loaded
     * yet.
     */
    override fun reload() {
        super.reload()
        if (orders.isEmpty()) {
            refresh()
        }
    }

    /**
     * Clearing loading first lets the refresh go out even mid-request, and requestSeq then turns
     * the older response into a no-op. The stored filters are reapplied.
     */
    override fun refreshOrders() {
        loading = false
        refresh(startTime, endTime, direction, filterEnabled)
    }

    /**
     * Same as refreshOrders: reloads page 1 with the stored filters, and loadOrders then
     * dispatches on the new entrustType.
     */
    override fun onEntrustTypeChanged() {
        loading = false
        refresh(startTime, endTime, direction, filterEnabled)
    }

    override fun destroy() {
        super.destroy()
    }

}
