/*
 * Keeps an in-memory agreement status for the current account and sends a pending agreement update
 * when the object is first used. The status starts from the value AgreementStatusSource has
 * stored. The init block then registers an observer that overwrites the status on each successful
 * emission from that source, and subscribes to login, logout and account-change events. After that
 * it runs checkUpdate. Update results clear the per-account pending flag only on success, and both
 * the success and error callbacks dispose of the update subscription.
 */
package com.caltezo.okex.ui.mine.agreements

import android.arch.lifecycle.Observer
import com.caltezo.biz.bean.AgreementResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.arch.reactivex.EmptyConsumer
import com.caltezo.core.arch.reactivex.ErrorConsumer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable

object AgreementManager {

    /**
     * Reads the stored status for whichever account is current when the object is first accessed;
     * it is -1 when nothing is stored.
     */
    private var agreementStatus = AgreementStatusSource.nextVersion()

    /**
     * Holds the running update request so that checkUpdate can dispose of the previous one before
     * it replaces it.
     */
    private var updateDisposable: Disposable? = null
    private var enabled = true

    init {
        // The observer has no lifecycle owner and is never removed here, so it stays registered
        // for as long as the source lives.
        AgreementStatusSource.observeForever(AgreementStatusObserver)
        RxBus.observe("ev_account_login", "ev_account_logout",
                "ev_account_change").subscribe(AccountEventCallback(this))
        checkUpdate()
    }

    // Sends a pending agreement update that is flagged for the current account
    private fun checkUpdate() {
        // The flag key is the login name followed by the suffix, and the default is false, so no
        // request is sent unless the flag was stored as true.
        if (SPUtils.getBoolean(
                        "${AccountManager.getInstance().getCurrentAccount().loginName}" +
                        "SP_NEED_UPDATE_AGREEMENT", false)) {
            updateDisposable?.dispose()
            updateDisposable = ServiceManager.getService(ApiService::class.java)
                    .updateAgreement()
                    .subscribe(UpdateResponseCallback(), UpdateErrorCallback())
        }
    }

    private object AgreementStatusObserver : Observer<StatefulData<Int>> {
        override fun onChanged(t: StatefulData<Int>?) {
            if (null != t) {
                if (StatefulData.Status.SUCCESS == t.status) {
                    // Only SUCCESS emissions change the status, so loading or error states keep
                    // the previous value; a success that carries null data throws.
                    agreementStatus = t.data!!
                }
            }
        }
    }

    private class AccountEventCallback(tag: Any) : RxBus.EventCallback<String>(tag) {

        override fun onEvent(msg: String) {
            // Logout resets to -1, meaning unknown. Login and change both reread the stored
            // status, which now belongs to the new current account.
            when (msg) {
                "ev_account_logout" -> agreementStatus = -1
                else -> agreementStatus = AgreementStatusSource.nextVersion()
            }
        }
    }

    private class UpdateResponseCallback : EmptyConsumer<Any>() {
        override fun accept(value: Any) = onUpdateResult(value as BaseResp<AgreementResp>)
        fun onUpdateResult(t: BaseResp<AgreementResp>) {
            if (t.isSucceed) {
                // The flag is cleared only when the server reports success, so after a failed
                // update it stays set and the next checkUpdate call sends the request again.
                SPUtils.put("${AccountManager.getInstance().getCurrentAccount().loginName}SP_NEED_UPDATE_AGREEMENT",
                        false)
            }
            updateDisposable?.dispose()
        }
    }

    private class UpdateErrorCallback : ErrorConsumer() {
        override fun accept(value: Throwable) = onError(value)
        override fun onError(e: Throwable) {
            updateDisposable?.dispose()
        }
    }
}
