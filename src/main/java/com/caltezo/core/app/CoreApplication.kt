package com.caltezo.core.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.app2.BaseAppDelegate
import com.caltezo.core.store.KeyValueStore
import kotlin.properties.Delegates

class CoreApplication : BaseAppDelegate {

    /**
     * Reading mApp before attachBaseContext has assigned it throws IllegalStateException.
     */
    companion object {
        var mApp: Application by Delegates.notNull()
        val app: Application
            get() = mApp
    }

    constructor(application: Application, bizConfig: KeyValueStore) : super(application, bizConfig)

    /**
     * base is ignored; the application given to the constructor becomes the global mApp.
     */
    override fun attachBaseContext(base: Context?) {
        mApp = application
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    override fun onLowMemory() {
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun onForeground() {
    }

    override fun onBackground() {
    }
}
