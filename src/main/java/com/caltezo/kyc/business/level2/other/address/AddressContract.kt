/*
 * The view shows a whole address, country through checkbox, via showAddress. The presenter is
 * given the level-2 form via loadForm, each edited address with its checkbox via submitAddress,
 * the checkbox alone via saveCheckState, and a draft request via saveDraft.
 */
package com.caltezo.kyc.business.level2.other.address

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.IntlKycLevel2Body

interface AddressContract {
    interface AddressView : MvpView {
        fun showAddress(
            country: CountryBean?,
            postCode: String,
            detailAddress: String,
            unitNo: String,
            storeyNo: String,
            roadAddress: String,
            city: String,
            province: String,
            checked: Boolean,
        )
    }

    interface AddressPresenter : Presenter<AddressView> {
        fun loadForm(form: IntlKycLevel2Body.IntlKycLevel2From)

        /**
         * The fragment fills only one of detailAddress and unitNo from its unit field, chosen by
         * certificate type, and sends the other as an empty string.
         */
        fun submitAddress(
            countryId: String,
            postCodeValue: String,
            detailAddress: String,
            unitNo: String,
            storeyNo: String,
            roadAddress: String,
            cityValue: String,
            provinceValue: String,
            checked: Boolean,
        )

        fun saveCheckState(checked: Boolean)

        fun saveDraft()
    }
}
