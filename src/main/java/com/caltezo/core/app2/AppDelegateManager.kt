/*
 * Holds the registered application delegates and forwards each application-level event to them in
 * registration order. Until register is called with at least one delegate, the list stays null and
 * every dispatch does nothing.
 */
package com.caltezo.core.app2

import android.content.Context
import android.content.res.Configuration

/**
 * App Delegate 管理类
 */
object AppDelegateManager {

    private var delegates: ArrayList<ActivityCallbacks>? = null

    fun register(vararg delegates: ActivityCallbacks) {
        // A call with no arguments leaves any earlier list untouched, while a non-empty call
        // replaces that list instead of appending to it.
        if (delegates.isNotEmpty()) {
            this.delegates = ArrayList(delegates.size)
            for (d in delegates) {
                this.delegates?.add(d)
            }
        }
    }

    fun dispatchAttachBaseContext(context: Context) {
        delegates?.forEach { it.attachBaseContext(context) }
    }

    fun dispatchCreate() {
        delegates?.forEach { it.onCreate() }
    }

    fun dispatchLowMemory() {
        delegates?.forEach { it.onLowMemory() }
    }

    fun dispatchConfigurationChanged(configuration: Configuration) {
        delegates?.forEach { it.onConfigurationChanged(configuration) }
    }

    fun dispatchTerminate() {
        delegates?.forEach { it.onTerminate() }
    }

    fun dispatchTrimMemory(level: Int) {
        delegates?.forEach { it.onTrimMemory(level) }
    }

}
