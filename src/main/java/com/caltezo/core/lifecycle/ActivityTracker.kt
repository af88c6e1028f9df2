/*
 * Singleton that registers one lifecycle-callback object on the Application. It forwards a resumed
 * activity to the ActivityCallback only when the activity implements Trackable and shouldTrack
 * returns true. Only the first register call takes effect; later app and callback arguments are
 * ignored.
 */
package com.caltezo.core.lifecycle

import android.app.Activity
import android.app.Application
import com.caltezo.core.app2.DisclaimerPresenter

/**
 * ActivityLifecycle 事件Tracker
 *
 */
object ActivityTracker {

    private var application: Application? = null
    private var registered = false

    private var callback: ActivityCallback? = null

    /**
     * Only onActivityResumed is overridden here; every other lifecycle callback comes from
     * DisclaimerPresenter.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : DisclaimerPresenter() {

        override fun onActivityResumed(activity: Activity?) {
            activity?.let { handleResumed(activity) }
        }
    }

    fun register(app: Application, callback: ActivityCallback) {
        // The flag is never reset, so the callbacks are registered at most once per process.
        if (!registered) {
            ActivityTracker.application = app
            ActivityTracker.callback = callback
            application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            registered = true
        }
    }

    private fun handleResumed(activity: Activity) {
        // An activity that does not implement Trackable is never reported.
        if (activity is Trackable && activity.shouldTrack()) {
            invokeCallback(activity)
        }
    }

    private fun invokeCallback(activity: Activity) {
        callback?.onActivity(activity)
    }

    interface ActivityCallback {
        fun onActivity(activity: Activity)
    }
}
