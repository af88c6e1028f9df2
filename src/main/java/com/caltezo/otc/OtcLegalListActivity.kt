/*
 * Reads the legal type from the `legal_type` intent extra, defaulting to 0, and shows an
 * `OtcLegalListFragment` for it in the container layout.
 */
package com.caltezo.otc

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment

class OtcLegalListActivity : BaseActivity() {
    @JvmField var legalType = 0

    /**
     * Lazy, so the type is fixed on first access; initData sets legalType before touching this,
     * otherwise 0 would be used.
     */
    val fragmentView: BaseFragment by lazy {
        OtcLegalListFragment.createFragment(legalType)
    }

    private val containerId = R.id.fl_container

    override fun initData() {
        legalType = intent.getIntExtra("legal_type", 0)
        fragmentManager.beginTransaction().replace(containerId, fragmentView).commit()
    }

    override fun getLayoutId() = R.layout.activity_container
}
