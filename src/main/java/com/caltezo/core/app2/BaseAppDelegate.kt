/*
 * Supplies empty bodies for the context, configuration, memory and foreground/background
 * callbacks, so subclasses override only what they use. Each instance carries the application and
 * a replaceable KeyValueStore configuration.
 */
package com.caltezo.core.app2

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.store.KeyValueStore

/**
 * 所有 AppDelegate 基类
 */
abstract class BaseAppDelegate(val application: Application, var bizConfig: KeyValueStore) : ActivityCallbacks {

    override fun attachBaseContext(context: Context) {
    }

    override fun onConfigurationChanged(configuration: Configuration) {
    }

    override fun onLowMemory() {
    }

    override fun onBackground() {
    }

    override fun onForeground() {
    }

    override fun onTrimMemory(level: Int) {
    }
}
