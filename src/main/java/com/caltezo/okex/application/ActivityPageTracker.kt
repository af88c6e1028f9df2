/*
 * Reports activity screens to Analytics, keyed by the activity's simple name: resume sends a page
 * start plus a resume call, and pause sends a page end plus a pause call. BaseActivity screens
 * come in through onResumed and onPaused. ReactActivity screens are caught in the raw activity
 * callbacks after the superclass has run. The fragment tracker given to the constructor goes to
 * the adapter base.
 */
package com.caltezo.okex.application

import android.app.Activity
import com.facebook.react.ReactActivity
import com.caltezo.core.app2.ActivityLifecycleAdapter
import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.coin.Analytics

class ActivityPageTracker(fragmentLifeCycleCallback: FragmentVisibilityTracker)
    : ActivityLifecycleAdapter(fragmentLifeCycleCallback) {

    override fun onResumed(activity: BaseActivity) {
        try {
            val activityName = activity.simpleName
            Analytics.onPageStart(activityName)
            Analytics.onResume(activity)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

    override fun onPaused(activity: BaseActivity) {
        try {
            val activityName = activity.simpleName
            Analytics.onPageEnd(activityName)
            Analytics.onPause(activity)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        // The super call runs first so the adapter's own handling still happens; only
        // ReactActivity instances are tracked in this path.
        super.onActivityResumed(activity)
        if (activity is ReactActivity) {
            try {
                val activityName = activity.javaClass.simpleName
                Analytics.onPageStart(activityName)
                Analytics.onResume(activity)
            } catch (throwable: Exception) {
                throwable.printStackTrace()
            }
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        super.onActivityPaused(activity)
        if (activity is ReactActivity) {
            try {
                val activityName = activity.javaClass.simpleName
                Analytics.onPageEnd(activityName)
                Analytics.onPause(activity)
            } catch (throwable: Exception) {
                throwable.printStackTrace()
            }
        }
    }
}
