/*
 * Loads receipt accounts each time the screen resumes, calls the repository's unsubscribe on
 * pause, fetches the user type on request, and changes an account's status through the repository.
 * Results go to the attached view, and a non-zero response code shows the response message as a
 * toast. While a status change is in flight, the enabled flag makes further modifyStatus calls do
 * nothing.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.b2c.customer.account.ReceiptContracts

class ReceiptAccountPresenter : ReceiptContracts.ReceiptAccountPresenter {
    var view: ReceiptContracts.ReceiptAccountView? = null
        private set
    private val repository = ReceiptAccountRepository()
    override fun attachView(baseView: ReceiptContracts.ReceiptAccountView) {
        view = baseView
    }

    override fun onResume() {
        refreshAccounts()
    }

    override fun onPause() {
        repository.unsubscribe()
    }

    override fun loadAccounts() {
        repository.loadUserInfo { view?.showUserType(it.type) }
    }

    var accounts : ArrayList<ReceiptAccount>? = null
    var enabled = true
    override fun modifyStatus(req: ModifyReceiptStatusReq, success: () -> Unit) {
        // The flag is flipped to false before the request and flipped back in both the result and
        // error callbacks, so only one status request runs at a time.
        if (enabled) {
            enabled = !enabled
            repository.modifyReceiptStatus(req, {
                enabled = !enabled
                when (it.code) {
                    0 -> success()
                    else -> it.msg.showToastText()
                }
            }, {
                enabled = !enabled
            })
        }
    }

    private fun refreshAccounts() {
        repository.loadReceiptAccounts(object : ReceiptAccountRepository.ReceiptAccountsListener {
            override fun onResult(resp: BaseResp<ReceiptAccountsResp>?) {
                // The data is stored even when the code is non-zero, but only a zero code passes
                // it to the view.
                accounts = resp?.data
                when (resp?.code) {
                    0 -> view?.showAccounts(accounts)
                    else -> resp?.msg!!.showToastText()
                }
            }
        })
    }

}
