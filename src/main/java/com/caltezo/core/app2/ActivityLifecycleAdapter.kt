/*
 * Adapts the platform activity lifecycle callbacks into overridable hooks that receive only
 * BaseActivity instances, and activities of any other type are ignored by every callback. Each
 * hook has an empty default body, so subclasses override just the ones they need. When a
 * BaseActivity is created, the fragment lifecycle callbacks passed to the constructor are
 * registered on its support fragment manager before the onCreated hook runs. Fragments of every
 * such activity therefore report to that one shared callback object.
 */
package com.caltezo.core.app2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.caltezo.core.base.BaseActivity

/**
 * Activity生命周期分发类
 */

abstract class ActivityLifecycleAdapter(private val fragmentLifeCycleCallback: FragmentManager.FragmentLifecycleCallbacks) :
        Application.ActivityLifecycleCallbacks {

    open fun onCreated(activity: BaseActivity, savedInstanceState: Bundle?) {

    }

    open fun onPaused(activity: BaseActivity) {

    }

    open fun onResumed(activity: BaseActivity) {

    }

    open fun onStarted(activity: BaseActivity) {

    }

    open fun onStopped(activity: BaseActivity) {

    }

    open fun onSaveState(activity: BaseActivity, outState: Bundle?) {

    }

    open fun onDestroyed(activity: BaseActivity) {

    }

    override fun onActivityPaused(activity: Activity?) {
        if (activity is BaseActivity) onPaused(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        if (activity is BaseActivity) onResumed(activity)
    }

    override fun onActivityStarted(activity: Activity?) {
        if (activity is BaseActivity) onStarted(activity)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if (activity is BaseActivity) onDestroyed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        if (activity is BaseActivity) onSaveState(activity, outState)
    }

    override fun onActivityStopped(activity: Activity?) {
        if (activity is BaseActivity) onStopped(activity)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (activity is BaseActivity) {
            // The true flag registers recursively, so child fragments nested inside the activity's
            // fragments are reported as well.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifeCycleCallback, true)
            onCreated(activity, savedInstanceState)
        }
    }

}
