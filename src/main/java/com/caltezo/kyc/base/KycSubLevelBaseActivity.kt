/*
 * Base screen for step-by-step KYC flows. It pairs a ViewPager of step pages with a
 * KycSubLevelProcessView that shows step progress. Subclasses supply the step names and the pager
 * adapter. initData wires both, and next or previous move one page and set the progress view to
 * the new page index. Both moves are clamped to the pages the adapter has.
 */
package com.caltezo.kyc.base

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.KycSubLevelProcessView

abstract class KycSubLevelBaseActivity : BaseActivity() {

    private lateinit var processView: KycSubLevelProcessView
    private lateinit var contentVP: ViewPager
    private lateinit var mAdapter: PagerAdapter

    override fun initData() {
        contentVP = findViewById(R.id.kycsublevel_vp)
        processView = findViewById(R.id.kycsublevel_processview)

        // Keeps up to 3 pages on each side of the current one alive, so partly filled steps keep
        // their views.
        contentVP.offscreenPageLimit = 3
        val stepNames = getStepNames()
        processView.dataList = stepNames
        mAdapter = createAdapter()
        contentVP.adapter = mAdapter
    }

    fun next(resetScrollLocation: Boolean) {
        var curIndex = contentVP.currentItem + 1
        // Clamps at the last page. With 3 pages on index 2, curIndex 3 becomes 2, so the pager
        // stays put.
        if (curIndex >= mAdapter.count) {
            curIndex = mAdapter.count - 1
        }
        // The flag is passed as ViewPager's smoothScroll argument.
        contentVP.setCurrentItem(curIndex, resetScrollLocation)
        // Progress follows the page index, so it can also move backwards in previous.
        processView.currentCompleteStep = curIndex
    }

    fun previous(resetScrollLocation: Boolean) {
        var curIndex = contentVP.currentItem - 1
        if (curIndex < 0) {
            curIndex = 0
        }
        contentVP.setCurrentItem(curIndex, resetScrollLocation)
        processView.currentCompleteStep = curIndex
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_substepbase
    }

    protected abstract fun getStepNames(): Array<String>

    protected abstract fun createAdapter(): PagerAdapter
}
