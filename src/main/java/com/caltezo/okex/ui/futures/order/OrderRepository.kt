/*
 * Fetches futures order lists of five kinds through ApiService. The kinds are TWAP, iceberg,
 * track, plan and plain futures orders. Each fetch subscribes an HttpCallback tagged with this
 * repository and passes a non-null response to the caller's lambda. On failure it shows a generic
 * error toast. reload cancels every pending request under that tag, so callbacks from a dropped
 * screen no longer arrive.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

/**
 * Holds no fields; the instance itself serves as the subscription tag shared by every request
 * below.
 */
class OrderRepository : OrderContract.OrderAdapterView {
	// Releases the requests started with this repository as their tag
	override fun reload() {
		SubHelper.unsubscribe(this)
	}

	/**
	 * Every getter here follows the same pattern: fetch a new service handle, send the caller's
	 * request unchanged, and report only through the lambda.
	 */
	fun getTwapOrders(req: FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq, callback: (BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>) -> Unit) {
		ServiceManager.getService(ApiService::class.java)
				.getFutureTwapOrder(req)
				.subscribe(object : HttpCallback<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>>(this) {
					override fun onResponse(resp: BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>?): Boolean {
						// A null response is dropped silently, so the caller's lambda never runs
						// in that case.
						if (resp != null)
							callback.invoke(resp)
						return false
					}

					// On failure the lambda is not invoked either, so callers must not wait for a
					// reply to clear a loading state.
					override fun onFail(ex: HttpException): Boolean {
						R.string.err_common.showToastRes()
						return false
					}
				})
	}

	/**
	 * Same flow as getTwapOrders, for iceberg orders.
	 */
	fun getIceOrders(req: FutureGetIceOrderRequest.FutureGetIceOrderReq, callback: (BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>) -> Unit) {
		ServiceManager.getService(ApiService::class.java)
				.getFutureIceOrder(req)
				.subscribe(object : HttpCallback<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>>(this) {
					override fun onResponse(resp: BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>?): Boolean {
						if (resp != null)
							callback.invoke(resp)
						return false
					}

					override fun onFail(ex: HttpException): Boolean {
						R.string.err_common.showToastRes()
						return false
					}
				})
	}

	/**
	 * Same flow, for track orders.
	 */
	fun getTrackOrders(req: FutureGetTrackOrderRequest.FutureGetTrackOrderReq, callback: (BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>) -> Unit) {
		ServiceManager.getService(ApiService::class.java)
				.getFutureTrackOrder(req)
				.subscribe(object : HttpCallback<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>>(this) {
					override fun onResponse(resp: BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>?): Boolean {
						if (resp != null)
							callback.invoke(resp)
						return false
					}

					override fun onFail(ex: HttpException): Boolean {
						R.string.err_common.showToastRes()
						return false
					}
				})
	}

	/**
	 * Same flow, for plan orders.
	 */
	fun getPlanOrders(req: FutureGetPlanOrderRequest.FutureGetPlanOrderReq, callback: (BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>) -> Unit) {
		ServiceManager.getService(ApiService::class.java)
				.getFuturePlanOrder(req)
				.subscribe(object : HttpCallback<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>>(this) {
					override fun onResponse(resp: BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>?): Boolean {
						if (resp != null)
							callback.invoke(resp)
						return false
					}

					override fun onFail(ex: HttpException): Boolean {
						R.string.err_common.showToastRes()
						return false
					}
				})
	}

	//请求期货委托列表
	fun getFuturesOrders(fragment: OrderView, callback: (BaseResp<FutureGetOrderRequest.FutureGetOrderRes>) -> Unit) {
		// Unlike the typed getters, this builds its own request from the symbol and contract
		// currently selected in the shared config.
		val req = FutureGetOrderRequest.FutureGetOrderReq()
		req.symbol = FuturesViewConfig.getInstance().selectedSymbol
		req.contractId = FuturesViewConfig.getInstance().selectedContractId
		//未成交
		if (fragment.getEmptyTipType() == 0) {
			req.status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING
			//历史委托
		} else if (fragment.getEmptyTipType() == 1) {
			req.status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_HISTORY
		}
		// Response handling matches the other getters: non-null results reach the lambda, and
		// failures only show the toast.
		ServiceManager.getService(ApiService::class.java)
				.loadFuturesOrders(req)
				.subscribe(object : HttpCallback<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>(this) {
					override fun onResponse(resp: BaseResp<FutureGetOrderRequest.FutureGetOrderRes>?): Boolean {
						if (resp != null)
							callback.invoke(resp)
						return false
					}

					override fun onFail(ex: HttpException): Boolean {
						R.string.err_common.showToastRes()
						return false
					}
				})
	}
}
