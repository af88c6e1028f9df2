/*
 * Fetches futures bill pages, bill type groups and the futures symbol list through ApiService, and
 * passes results to the BillsCallback given at construction. Each request subscribes with an
 * HttpCallback that gets this presenter as its ViewInitializer, so the loading and error hooks
 * below forward to that same callback. A response with a nonzero code or null data is treated as a
 * failure before any data reaches the callback. The isLoadMore and isShowDropDown flags are not
 * read here; they go through to the callback unchanged.
 */
package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.biz.net.ApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.rxutils.SubHelper

class BillsPresenterImpl(private val callBack: BillsCallback) :
        ViewInitializer,
        BillsContract.BillsPresenter {

    override fun loadBills(requestParam: FutureBillListBean.Req, isLoadMore: Boolean) {

        ServiceManager.getService(ApiService::class.java)
                .getFutureBills(requestParam)
                .subscribe(object : HttpCallback<BaseResp<FutureBillListBean.Resp?>>(this, true) {

                    override fun onResponse(resp: BaseResp<FutureBillListBean.Resp?>): Boolean {
                        // A rejected bill response shows the server message, if there is one,
                        // calls onFailed and returns true without handing any data on.
                        if (resp.code != 0 || resp.data == null) {
                            resp.msg?.showToastText()
                            callBack.onFailed()
                            return true
                        }
                        // The callback's Boolean goes straight back to HttpCallback as this
                        // method's result.
                        return callBack.onBillsLoaded(isLoadMore, resp.data?.record)
                    }

                    // A transport failure calls onFailed but, unlike a rejected response, shows no
                    // toast.
                    override fun onFail(ex: HttpException): Boolean {
                        callBack.onFailed()
                        return false
                    }
                })
    }

    override fun loadTypes(isShowDropDown: Boolean) {

        ServiceManager.getService(ApiService::class.java)
                .futureBillTypes
                .subscribe(object :
                        HttpCallback<BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>>(this) {

                    override fun onResponse(resp: BaseResp<ArrayList<FutureBillTypeBean.TypeGroupBean>>): Boolean {
                        // Type and symbol failures only show the generic request_fail toast and do
                        // not notify the callback, so the view keeps whatever list it already
                        // holds.
                        if (resp.code != 0 || resp.data == null) {
                            (OKexApp.mApplication.getString(R.string.request_fail))?.showToastText()
                            return true
                        }
                        callBack.onTypesLoaded(isShowDropDown, resp.data)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        (OKexApp.mApplication.getString(R.string.request_fail))?.showToastText()
                        return false
                    }
                })
    }

    override fun loadSymbols(isShowDropDown: Boolean) {

        ServiceManager.getService(ApiService::class.java)
                .allFuturesSymbol
                .subscribe(object :
                        HttpCallback<BaseResp<ArrayList<AllFutureSymbolBean>>>(this) {

                    override fun onResponse(resp: BaseResp<ArrayList<AllFutureSymbolBean>>): Boolean {
                        if (resp.code != 0 || resp.data == null) {
                            (OKexApp.mApplication.getString(R.string.request_fail))?.showToastText()
                            return true
                        }
                        callBack.onSymbolsLoaded(isShowDropDown, resp.data)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        (OKexApp.mApplication.getString(R.string.request_fail))?.showToastText()
                        return false
                    }
                })
    }

    /**
     * These ViewInitializer hooks forward to the matching callback methods.
     */
    override fun showLoading() {
        callBack.onShowLoading()
    }

    override fun hideLoading() {
        callBack.onHideLoading()
    }

    override fun showError() {
        callBack.onShowError()
    }

    /**
     * This only passes this presenter to SubHelper.unsubscribe and starts no new request.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    interface BillsCallback {

        fun onBillsLoaded(isLoadMore: Boolean, list: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean
        fun onTypesLoaded(isShowDropDown: Boolean, list: ArrayList<FutureBillTypeBean.TypeGroupBean>?)
        fun onSymbolsLoaded(isShowDropDown: Boolean, list: ArrayList<AllFutureSymbolBean>?)
        fun onFailed()
        fun onShowLoading()
        fun onHideLoading()
        fun onShowError()
    }
}
