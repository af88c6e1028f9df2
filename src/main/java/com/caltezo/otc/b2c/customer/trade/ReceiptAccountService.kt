/*
 * Wraps receipt-account requests made through C2CApiService, which is fetched from ServiceManager
 * on each call: sending an SMS code, adding, revising and unbinding an account, and looking up a
 * card's bank. Each request subscribes an HttpCallback whose owner is this service, and
 * unsubscribe() hands the same object to SubHelper. Results arrive only through the caller's
 * lambdas. Only sendVerifyCode reports failure to its caller; the other onFail handlers return
 * false without calling anything.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq
import com.caltezo.otc.b2c.bean.BankCardInfo
import com.caltezo.otc.b2c.bean.BanksResp
import com.caltezo.otc.b2c.bean.ReviseReceiptAccountReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.common.bean.SendSMSCodeReq
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class ReceiptAccountService {

    fun sendVerifyCode(type: Int, callback: (resp: BaseResp<Void>) -> Unit, errCallback: () -> Unit) {
        // The extra true argument is passed only here; the other callbacks in this class use the
        // one-argument constructor.
        ServiceManager.getService(C2CApiService::class.java).sendSMSCode(SendSMSCodeReq(type)).subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                // Unlike the other handlers, a null response is asserted non-null here rather than
                // skipped, so the callback always receives a value.
                callback(resp!!)
                return true
            }

            override fun onFail(exception: HttpException?): Boolean {
                // Gives the caller a way to react to failure, for example to re-enable a send
                // button, since no exception details are passed on.
                errCallback()
                return true
            }
        })
    }

    fun reviseReceiptAccount(req: ReviseReceiptAccountReq, callback: (resp: BaseResp<Void>) -> Unit) {
        // req.id must be non-null. It is converted to Int as the first argument, and the whole
        // req, id included, is also sent.
        ServiceManager.getService(C2CApiService::class.java).reviseReceiptAccount(req.id!!.toInt(), req).subscribe(object : HttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                // A null response is dropped silently, so callback may never run.
                resp?.let { callback(it) }
                return true
            }

            override fun onFail(exception: HttpException?): Boolean {
                return false
            }
        })
    }

    fun addReceiptAccount(req: AddReceiptAccountReq, callback: (res: BaseResp<Void>) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).addReceiptAccount(req).subscribe(object : HttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                resp?.let { callback(it) }
                return true
            }

            override fun onFail(exception: HttpException?): Boolean {
                return false
            }
        })
    }

    /**
     * Passes this service, the owner given to every HttpCallback created in its methods, to
     * SubHelper.unsubscribe.
     */
    fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }

    fun untieReceipt(receiptId: Long, callback: (resp: BaseResp<Void>) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).untiedReceipt(receiptId).subscribe(object : HttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                resp?.let { callback(it) }
                return true
            }

            override fun onFail(exception: HttpException?): Boolean {
                return false
            }
        })
    }

    /**
     * Reusable callback for bank-list responses. Its owner is supplied by the caller rather than
     * fixed to this service, and null responses never reach callback.
     */
    inner class BanksCallback(private val callback: (resp: BaseResp<BanksResp>) -> Unit, owner: Any) : HttpCallback<BaseResp<BanksResp>>(owner) {
        override fun onResponse(resp: BaseResp<BanksResp>?): Boolean {
            resp?.let {
                callback(it)
            }
            return true
        }

        override fun onFail(err: HttpException?): Boolean {
            return false
        }
    }

    /**
     * cardNo is sent unchanged, with no trimming or length check in this method.
     */
    fun queryBankInfo(cardNo: String, callback: (resp: BaseResp<BankCardInfo>) -> Unit) {
        val req = ServiceManager.getService(C2CApiService::class.java).queryBankInfo(cardNo)
        req.subscribe(object : HttpCallback<BaseResp<BankCardInfo>>(this) {
            override fun onResponse(resp: BaseResp<BankCardInfo>?): Boolean {
                resp?.let { callback(it) }
                return true
            }

            override fun onFail(exception: HttpException?): Boolean {
                return false
            }
        })
    }
}
