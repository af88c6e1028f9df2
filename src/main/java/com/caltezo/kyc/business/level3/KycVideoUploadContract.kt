/*
 * Defines the contract between the video upload screen and its presenters. onCreate and
 * loadVideoList have empty defaults, so each presenter overrides only the entry point its flow
 * uses. The view receives the total duration, list updates, the button state, errors and
 * completion.
 */
package com.caltezo.kyc.business.level3

import android.content.Context
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.kyc.bean.KycVideoUploadUiBean

interface KycVideoUploadContract {

    interface KycVideoUploadPresenter : Presenter<KycVideoUploadView> {

        fun onCreate(context: Context) {}

        fun loadVideoList(context: Context, nationalityId: String) {}

        fun getTotalSizeM(): String

        fun startUpload()

    }

    interface KycVideoUploadView : MvpView {

        val kycType: String

        val btvType: String

        fun setTotalDuration(totalDuration: String)

        fun setUploadList(beanList: ArrayList<KycVideoUploadUiBean>)

        fun updateItem(index: Int)

        fun updateItemRange(start: Int, item: Int)

        fun setStartUploadEnabled(enabled: Boolean)

        fun onUploadCompleted(type: String)

        fun showErrorMessage(resId: Int)

    }

}
