/*
 * Pairs the picture presenter and view, adding nothing beyond Presenter and MvpView.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

interface PicContract {
    interface PicPresenter : Presenter<PicView>

    interface PicView : MvpView
}
