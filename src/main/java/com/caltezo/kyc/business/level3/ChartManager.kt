/*
 * Declares the disclaimer contract: a presenter that decides from video parameters whether to
 * fetch disclaimer text, and a view that shows it.
 */
package com.caltezo.kyc.business.level3

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

interface RecordContract {

    interface RecordPresenter : Presenter<RecordView> {

        fun checkDisclaimer(difInfo: KycVideoUiBaseFragment.VideoParams)

    }

    interface RecordView : MvpView {

        fun setDisclaimerText(text: String?)

    }

}
