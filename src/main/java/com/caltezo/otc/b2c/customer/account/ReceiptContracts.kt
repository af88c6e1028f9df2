/*
 * Contract for the receipt-account screen: the presenter loads accounts and changes an account's
 * enabled state, and the view receives the account list and the user level.
 */
package com.caltezo.otc.b2c.customer.account

import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccount

class ReceiptContracts {
    interface ReceiptAccountPresenter{
        fun attachView(view: ReceiptAccountView)
        fun loadAccounts()
        fun onResume()
        fun onPause()
        fun modifyStatus(req: ModifyReceiptStatusReq, callback: (() -> Unit))
    }

    interface ReceiptAccountView {

        fun showAccounts(accounts: ArrayList<ReceiptAccount>?)
        fun showUserType(type: String?)
    }
}
