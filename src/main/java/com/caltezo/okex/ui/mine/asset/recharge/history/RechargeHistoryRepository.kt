/*
 * Fetches one page of recharge history (type 0) or withdrawal history (any other type) from
 * ApiService and turns the reply into one of two callbacks. Each fetchHistory builds a
 * LegalHistoryReq from the page fields and subscribes with an HttpCallback constructed with this
 * repository. On code 0 it calls callback with the data; for any other code it calls errorCallback
 * with the server's code and message, and on a transport failure it passes -1. reload hands this
 * repository to SubHelper.cancel.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.biz.net.ws.LegalHistoryReq
import com.caltezo.biz.net.ws.LegalHistoryResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class RechargeHistoryRepository : RechargeHistoryContract.Model {
    /**
     * Nothing in this class changes these, so every request asks for page 1 with 10 records.
     */
    private var currentPage = 1
    private var pageLength = 10

    override fun fetchHistory(type: Int,
                              callback: (resp: LegalHistoryResp<BaseLegalHistoryData>) -> Unit,
                              errorCallback: (code: Int, msg: String) -> Unit) {
        val legalHistoryReq = LegalHistoryReq()
        legalHistoryReq.currentPage = currentPage
        legalHistoryReq.pageLength = pageLength
        // Only 0 picks the recharge endpoint; 1 or any other value goes to getWithDrawHistoryList.
        if (type == 0) {
            ServiceManager.getService(ApiService::class.java)
                    .getRechargeHistoryList(legalHistoryReq)
                    .subscribe(object : HttpCallback<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>(this) {
                        override fun onResponse(resp: BaseResp<LegalHistoryResp<BaseLegalHistoryData>>?): Boolean {
                            // A null response calls neither callback, so the caller gets no answer
                            // for that request.
                            resp?.let {
                                if (it.code == 0) {
                                    // Code 0 is the only success value; it.data is handed on as it
                                    // is.
                                    callback(it.data)
                                } else {
                                    errorCallback(it.code, it.msg)
                                }
                            }
                            return false
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            // Transport failures are logged and reported through errorCallback.
                            e?.printStackTrace()
                            // The message falls back to the localized err_common string when the
                            // exception or its message is null.
                            errorCallback(-1, e?.message ?: OKexApp.appContext.getString(R.string.err_common))
                            return false
                        }
                    })
        } else {
            ServiceManager.getService(ApiService::class.java)
                    .getWithDrawHistoryList(legalHistoryReq)
                    .subscribe(object : HttpCallback<BaseResp<LegalHistoryResp<BaseLegalHistoryData>>>(this) {
                        // Handled the same way as the recharge branch; only the endpoint differs.
                        override fun onResponse(resp: BaseResp<LegalHistoryResp<BaseLegalHistoryData>>?): Boolean {
                            resp?.let {
                                if (it.code == 0) {
                                    callback(it.data)
                                } else {
                                    errorCallback(it.code, it.msg)
                                }
                            }
                            return false
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            e?.printStackTrace()
                            errorCallback(-1, e?.message ?: OKexApp.appContext.getString(R.string.err_common))
                            return false
                        }
                    })
        }
    }

    /**
     * Leaves currentPage and pageLength as they are, so the next fetch sends the same page values.
     */
    override fun reload() {
        SubHelper.cancel(this)
    }
}
