/*
 * Fetches bill pages and bill types through SwapApiService from ServiceManager. Each call
 * subscribes an HttpCallback that takes this model as its ViewInitializer, so the loading and
 * error hooks below forward to ModelCallback. A response counts as successful only when its code
 * is 0 and its data is non-null. unsubscribe cancels the subscriptions that SubHelper holds under
 * this instance.
 */
package com.caltezo.okex.ui.swap.menu.bills

import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 数据请求
 */
class SwapFuturesBillsModel(private val callBack: ModelCallback) : ViewInitializer, SwapFuturesBillsContract.BillsModel {

    /**
     * 请求合约账单数据
     */
    override fun requestBills(requestParam: SwapBillsRequest, isLoadMore: Boolean) {
        ServiceManager.getService(SwapApiService::class.java)
                .getBillDatas(requestParam.contract, requestParam.current, requestParam.type)
                .subscribe(object : HttpCallback<BaseResp<SwapBillsResponse>>(this, true) {
                    // A network failure tells the callback the request failed, then returns false.
                    override fun onFail(ex: HttpException) = callBack.onRequestFailed().let {
                        false
                    }

                    override fun onResponse(t: BaseResp<SwapBillsResponse>): Boolean {
                        // On success, the view's return value from onBillsLoaded is passed back as
                        // the result.
                        return if (t.code == 0 && t.data != null) {
                            callBack.onBillsLoaded(isLoadMore, t.data)
                        } else {
                            // Shows the server's message, then reports the failure so the list
                            // stops its refresh state.
                            t.msg.showToastText()
                            callBack.onRequestFailed()
                            true
                        }
                    }
                })
    }

    /**
     * 请求账单类型列表
     */
    override fun requestBillTypes(isShowDropDown: Boolean) {
        ServiceManager.getService(SwapApiService::class.java)
                .getBillType()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SwapBillTypeBean>>>(this) {
                    override fun onResponse(t: BaseResp<ArrayList<SwapBillTypeBean>>): Boolean {
                        // Unlike bills, a failed type request only shows a generic toast and never
                        // calls onRequestFailed, so the bills list state is left untouched.
                        return if (t.code == 0 && t.data != null) {
                            callBack.onBillTypesLoaded(isShowDropDown, t.data)
                            false
                        } else {
                            OKexApp.mApplication.getString(R.string.request_fail).showToastText()
                            true
                        }
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        OKexApp.mApplication.getString(R.string.request_fail).showToastText()
                        return false
                    }
                })
    }

    override fun showLoading() {
        callBack.onShowLoading()
    }

    override fun hideLoading() {
        callBack.onHideLoading()
    }

    /**
     * An error from the HTTP layer reaches the presenter as onLoadMoreDone, which calls the view's
     * showError.
     */
    override fun showError() {
        callBack.onLoadMoreDone()
    }

    override fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }

    interface ModelCallback {

        fun onBillsLoaded(isLoadMore: Boolean, response: SwapBillsResponse): Boolean

        fun onBillTypesLoaded(isShowDropDown: Boolean, billTypes: ArrayList<SwapBillTypeBean>?)

        fun onRequestFailed()

        fun onShowLoading()

        fun onHideLoading()

        fun onLoadMoreDone()
    }

}
