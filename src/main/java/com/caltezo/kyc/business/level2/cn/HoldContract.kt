/*
 * Declares the view and presenter pair for submitting the hand-held ID card photo; on success the
 * presenter calls setupWindow on its view.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.kyc.bean.ImageInfo

interface HoldContract {

    interface HoldView : MvpView {
        // 提交完成
        fun setupWindow()
    }

    interface HoldPresenter : Presenter<HoldView> {
        fun submitHold(kycId: Long, countryId: String, holdImageInfo: ImageInfo)
    }
}
