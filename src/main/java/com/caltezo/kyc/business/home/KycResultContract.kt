package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

/**
 * Contract between the KYC result screen and its presenter.
 */
interface KycResultContract {
    interface KycResultView : MvpView {
        fun getHostContext(): Context
        fun setEnabled(enabled: Boolean)
        /**
         * Text arguments are string resource IDs and colors are resolved color ints, not color
         * resource IDs.
         */
        fun showTitle(@StringRes textRes: Int, @ColorInt color: Int, visible: Boolean)
        fun showDescription(@StringRes textRes: Int, @ColorInt color: Int, visible: Boolean)
        fun showButton(@StringRes textRes: Int, @ColorInt color: Int, visible: Boolean)
        fun showToast(message: String)
        fun getHostActivity(): Activity
        fun finishPage()
        fun showResult(status: Int, title: String, description: String, action: String)
        fun showMessage(message: String, @ColorInt color: Int, visible: Boolean)
        fun showDetail(title: String, description: String, action: String)
        fun setLoading(loading: Boolean)
        fun showDialog(type: Int, title: String, message: String, action: String)
        fun setProgressVisible(visible: Boolean)
    }

    /**
     * This extends KycNavigation.Listener, so a presenter can be passed straight to
     * OkexKycResultFragment.setListener.
     */
    interface KycResultPresenter : Presenter<KycResultView>, KycNavigation.Listener {
        fun startKyc(activity: Activity)
        fun startSupport(activity: Activity)
        fun startFaceVerify(activity: Activity)
        fun startManualApply(activity: Activity)
        fun setFaceEnabled(enabled: Boolean)
    }
}
