/*
 * Reads and records the current account's agreement under a key ending in "#EU_AGREEMENT", which
 * is a different key from the ones AgreementManager and AgreementStatusSource use. updateAgreement
 * sends the acceptance, and on success it stores 1 and calls back with true. On an unsuccessful
 * response it shows the server message and does not call back at all. fetchAgreementStatus answers
 * from storage when a value is present and otherwise asks the server, storing what it receives.
 */
package com.caltezo.okex.ui.mine.agreements

import com.caltezo.biz.bean.AgreementResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable

object AgreementRepository {

    /**
     * Starts as true and is set to true again by the prompt fragment after a successful update.
     */
    var agreed = true

    /**
     * The callback only ever receives true; callers must treat the absence of a call as failure.
     */
    fun updateAgreement(callback: (Boolean) -> Unit) {
        val apiService = ServiceManager.getService(ApiService::class.java)
        val observable = apiService.updateAgreement()

        observable.subscribe(object : BaseHttpCallback<BaseResp<AgreementResp>>(this) {
            override fun onResponse(resp: BaseResp<AgreementResp>?): Boolean {
                if (null != resp) {
                    if (resp.isSucceedAndDataValid) {
                        SPUtils.put("${AccountManager.getInstance().getCurrentAccount().loginName}#EU_AGREEMENT",
                                1)
                        callback(true)
                    } else {
                        val msg: String = resp.msg
                        // Shows the server's message as a toast and skips the callback, so a
                        // waiting dialog stays open.
                        msg.showToastText()
                    }
                }

                return true
            }

            override fun onException(e: Throwable?): Boolean {
                return false
            }
        })
    }

    // Uses the stored status when there is one, otherwise asks the server
    fun fetchAgreementStatus(callback: (Int) -> Unit) {
        // The default of -1 marks that nothing is stored for this login name.
        val agreed =
                SPUtils.getInt("${AccountManager.getInstance().getCurrentAccount().loginName}#EU_AGREEMENT", -1)
        // Any stored value other than -1 is returned synchronously without a request; for example,
        // a stored 1 calls back with 1 at once.
        if (null == agreed || -1 != agreed) {
            callback(agreed)
        } else {
            val apiService = ServiceManager.getService(ApiService::class.java)
            val observable: Flowable<BaseResp<Int>> = apiService.agreement

            observable.subscribe(object : BaseHttpCallback<BaseResp<Int>>(this) {
                override fun onResponse(resp: BaseResp<Int>?): Boolean {
                    if (null != resp) {
                        // The status is stored and the callback fires only when the response is
                        // successful and its data is valid.
                        if (resp.isSucceedAndDataValid) {
                            SPUtils.put("${AccountManager.getInstance().getCurrentAccount()
                                    .loginName}#EU_AGREEMENT", resp.data)
                            callback(resp.data)
                        }
                    }

                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    return false
                }
            })
        }
    }

}
