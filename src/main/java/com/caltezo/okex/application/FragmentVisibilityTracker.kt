/*
 * Fragment lifecycle callbacks that report each BaseFragment's resume and pause to Analytics as a
 * page start and page end, keyed by className. LazyFragment instances are skipped.
 */
package com.caltezo.okex.application

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.okex.coin.Analytics

class FragmentVisibilityTracker : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        if (f !is LazyFragment && f is BaseFragment) {
            Analytics.onPageStart(f.className)
        }
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
        if (f !is LazyFragment && f is BaseFragment) {
            Analytics.onPageEnd(f.className)
        }
    }
}
