/*
 * Declares the view and presenter contract for a level-2 info form. The presenter hands all form
 * values to the view in one showUserInfo call, or calls showCountryMissing when the country cannot
 * be resolved. Edits come back through saveDataToCache and setFormValid and are stored only when
 * commitCacheData runs.
 */
package com.caltezo.kyc.business.level2.other.info

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.IntlKycLevel2Body

interface InfoContract {
    interface InfoView : MvpView {
        fun showCountryMissing()
        fun showUserInfo(country: CountryBean, firstName: String, lastName: String, fullName: String?,
                         passName: String?, birthday: String?, certificateType: Int, passportNo: String?,
                         showVnCertificateTypeNo: Int?, taxCode: String?, driverLisence: String?,
                         idCard: String?, formValid: Boolean)
    }

    interface InfoPresenter : Presenter<InfoView> {

        fun loadUserInfo(textInfo: IntlKycLevel2Body.IntlKycLevel2From)

        fun setFormValid(formValid: Boolean)

        fun saveDataToCache(formValid: Boolean,fullName: String, passName: String, birthday: String,
                            passport: String, vnCertificateFileType:Int, taxCode: String,
                            driverLisence: String, idCard: String)

        fun commitCacheData()

    }
}
