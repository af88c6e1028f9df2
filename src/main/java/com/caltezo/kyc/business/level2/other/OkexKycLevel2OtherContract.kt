/*
 * Defines the level 2 contract: the view needs only a submit-success callback, and the presenter
 * is set up from the nationality id and the two JSON drafts.
 */
package com.caltezo.kyc.business.level2.other

import com.caltezo.core.base.MvpView

interface OkexKycLevel2OtherContract {

    interface View2 : MvpView {
        fun onSubmitSuccess()
    }

    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun init(nationalityId: String, level1Body: String?, level2Body: String?)
        fun getCountryId(): String?
        fun getCertificateType2(): Int
    }

}
