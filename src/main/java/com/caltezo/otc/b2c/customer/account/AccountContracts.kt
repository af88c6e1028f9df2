package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.content.Intent
import com.caltezo.core.base.MvpView
import com.caltezo.otc.b2c.bean.BankCardInfo
import java.io.File

/**
 * Contract for the receipt-account submit screen. The view provides the Activity used for camera
 * and picker results, and the presenter submits the image and account fields.
 */
class AccountContracts {
    interface AccountPresenter {
        fun attachView(view: AccountView)
        fun onStart()
        fun onStop()
        fun onSelect(type: Int)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun submitImage(type: String, fileToken: String, creationDate: String, fileName: String)
        fun submitAccount(bankCode: String, accountName: String, accountNo: String, bankName: String, openningBankName: String, receiptImage: String)
        fun cancelRequests()
        fun reviseReceiptAccount(id: String, bankName: String, bankBranchName: String, bankCode: String, accountNo: String, accountName: String, smsCode: String)
        fun addReceiptAccount(bankName: String, bankBranchName: String, bankCode: String, accountNo: String, accountName: String, smsCode: String)
        fun deleteReceiptAccount(id: Long, success: () -> Unit)
        fun queryBankCard(cardNo: String, success: (BankCardInfo) -> Unit, failure: () -> Unit)

    }

    interface AccountView : MvpView {
        fun showLoading7()
        val activity: Activity
        fun showCamera()
        fun showPicker()
        fun showImage(file: File?)
    }
}
