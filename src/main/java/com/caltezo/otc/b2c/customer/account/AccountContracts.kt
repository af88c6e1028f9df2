/*
 * Declares the contract between an account screen and its presenter. The view exposes its Activity
 * and receives results such as a verification code being sent or failing, a successful submit, or
 * an image to show. The presenter takes the user's actions: sending codes, uploading or submitting
 * images, adding, revising or deleting receipt accounts, and looking up bank cards. attachView
 * links the view that the presenter reports to.
 */
package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.content.Intent
import com.caltezo.core.base.MvpView
import com.caltezo.otc.b2c.bean.BankCardInfo
import java.io.File

class AccountContracts {
    interface AccountPresenter {
        fun attachView(view: AccountView)
        fun onStart()
        fun uploadImage()
        fun sendVerifyCode(type: Int)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun submitImage(bankCode: String, accountName: String, accountNo: String, smsCode: String)
        fun submitAccount(id: String, bankCode: String, accountName: String, accountNo: String, imgPath: String, smsCode: String)
        fun cancelRequests()
        fun reviseReceiptAccount(id: String, bankName: String, bankBranchName: String, bankCode: String, accountNo: String, accountName: String, smsCode: String)
        fun addReceiptAccount(bankName: String, bankBranchName: String, bankCode: String, accountNo: String, accountName: String, smsCode: String)
        /**
         * Results of deleting and of card lookup come back through these lambdas rather than
         * through AccountView.
         */
        fun deleteReceiptAccount(id: Long, success: () -> Unit)
        fun queryBankCard(cardNo: String, success: (BankCardInfo) -> Unit, failure: () -> Unit)

    }

    interface AccountView : MvpView {
        fun onSendCodeFailed()
        val activity: Activity
        fun onSendCodeSent()
        fun onSubmitSuccess()
        fun showImage(file: File?)
    }
}
