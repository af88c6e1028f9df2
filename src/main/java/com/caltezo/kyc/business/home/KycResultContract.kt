/*
 * Pairs the view and presenter interfaces for a KYC result screen on the core MvpView and
 * Presenter base types. The presenter loads KYC info and starts the verification flows. It then
 * drives the view through level status rows, result and detail screens, dialogs, progress and page
 * closing.
 */
package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

interface KycResultContract {
    /**
     * Exposes the host Context and Activity so a presenter can start flows that need them without
     * holding the view's class.
     */
    interface KycResultView : MvpView {
        fun getHostContext(): Context
        fun setBigTradingVerifyVisible(visible: Boolean)
        fun showLevel1Status(@StringRes textRes: Int, @ColorInt color: Int, clickable: Boolean)
        fun showLevel2Status(@StringRes textRes: Int, @ColorInt color: Int, clickable: Boolean)
        fun showLevel3Status(@StringRes textRes: Int, @ColorInt color: Int, clickable: Boolean)
        fun openUrl(url: String)
        fun getHostActivity(): Activity
        fun finishPage()
        /**
         * showResult and showDialog take the same level, country and two tip strings, so one
         * loaded record can feed either one.
         */
        fun showResult(level: Int, countryId: String, tip1: String, tip2: String)
        fun showLevel1Text(text: String, @ColorInt color: Int, clickable: Boolean)
        fun showDetail(countryId: String, tip1: String, tip2: String)
        fun setNeedsRefresh(needsRefresh: Boolean)
        fun showDialog(level: Int, countryId: String, tip1: String, tip2: String)
        fun setProgressVisible(visible: Boolean)
    }

    /**
     * Extending KycNavigation.Listener lets one presenter object also be passed to
     * OkexKycResultFragment.setListener and receive its button callbacks.
     */
    interface KycResultPresenter : Presenter<KycResultView>, KycNavigation.Listener {
        fun startKyc(activity: Activity)
        fun startBigTradingVerify(activity: Activity)
        fun startLevel2(activity: Activity)
        fun startManualApply(activity: Activity)
        /**
         * The showLoading parameter lets callers decide whether setProgressVisible is toggled
         * around the load.
         */
        fun loadKycInfo(showLoading: Boolean)
    }
}
