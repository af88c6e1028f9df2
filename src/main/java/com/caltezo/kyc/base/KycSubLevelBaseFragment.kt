package com.caltezo.kyc.base

import android.os.Bundle
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter

/**
 * One page of a stepped KYC flow hosted by a KycSubLevelBaseActivity: sets the page up, and moves
 * the host's pager back or on.
 */
abstract class KycSubLevelBaseFragment : BaseFragment() {

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    open fun initData() {}

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView(view, savedInstanceState)
        initData()
    }

    /**
     * The host's pager makes its pages ahead of time, so initData runs again each time the page
     * becomes the current one, with what the earlier steps have filled in since.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            initData()
        }
    }

    /** The presenter of the host activity, which holds the form of all steps. */
    open fun getParentPresenter(): OkexKycLevel2OtherPresenter =
        (activity as OkexKycLevel2OtherActivity).presenter as OkexKycLevel2OtherPresenter

    fun getLogTag(): String = javaClass.simpleName

    fun goToPrevious() {
        (activity as KycSubLevelBaseActivity).previous(true)
    }

    fun goToNext() {
        (activity as KycSubLevelBaseActivity).next(true)
    }
}
