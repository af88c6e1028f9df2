/*
 * Declares the contract for the level-1 identity form. The presenter saves drafts, restores them,
 * checks whether the IP is blocked and submits one of two form variants. It reports back through
 * the view with restored fields, a forbidden notice or success.
 */
package com.caltezo.kyc.business.level1.okex

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.kyc.bean.CountryBean

interface OkexKycLevel1Contract {
    interface OkexKycLevel1View : MvpView {
        fun setupWindow():Boolean
        fun onKycSubmitSuccess()
        fun showForbiddenMessage(message: String)
        /**
         * Mainland variant: full name and ID card. The country bean may be null and is passed
         * through as found.
         */
        fun showSavedOkexForm(countryId:String,country:CountryBean?,fullName:String?,idCard:String?)
        fun showSavedIntlForm(countryId: String, country: CountryBean?, firstName: String?, lastName: String?, passport: String?, certificateType: Int?, certificateFile: String?)
    }

    interface OkexKycLevel1Presenter : Presenter<OkexKycLevel1View> {
        fun checkIpAllowed()
        fun submitOkexLevel1(countryId: String, fullName: String, idCard: String)
        fun saveOkexForm(countryId: String?, fullName: String?, idCard: String?)
        /**
         * level1BodyJson is the form as sent by the server; the implementation prefers it over the
         * local draft only when it and countryId are both non-empty.
         */
        fun restoreForm(countryId:String?,level1BodyJson:String?)

        fun saveIntlIdForm(countryId: String?, firstName: String?, lastName: String?,  certificateType: Int?, certificateFile: String?)
        fun savePassportForm(countryId: String?, firstName: String?, lastName: String?, passport: String?)
        fun submitIntlLevel1(countryId: String, firstName: String, lastName: String, passport: String, certificateType: Int)
    }
}
