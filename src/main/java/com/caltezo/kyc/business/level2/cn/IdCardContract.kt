/*
 * Declares the view and presenter pair for submitting the front and back ID card images; the view
 * then receives the resulting kyc id.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.kyc.bean.ImageInfo

interface IdCardContract {

    interface IdCardView : MvpView {
        // 保存KycId成功
        fun onKycIdSaved(kycId: Long?)
    }

    interface IdCardPresenter : Presenter<IdCardView> {
        // 提交，获取KycId
        fun submitIdCard(countryId: String, frontInfo: ImageInfo, backInfo: ImageInfo)
    }

}
