/*
 * Defines the view, presenter and KYC-status-source roles. The presenter reads KYC status from the
 * source and tells the view either to proceed or to list the verification items.
 */
package com.caltezo.okex.ui.mine.asset.verify

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.kyc.KycInfo

class VerifyContract {

    interface VerifyPresenter : Presenter<VerifyView>

    interface VerifyView : MvpView {
        fun showVerifyItems(isKyc: Boolean)
        fun proceedAction()
    }

    interface KycStatusSource : ReloadListener {
        fun subscribeKycStatus(callback: (KycInfo) -> Unit)
    }
}
