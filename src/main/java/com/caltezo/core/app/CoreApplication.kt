/*
 * Application delegate that stores the host Application in a shared companion property during
 * attachBaseContext, so any code can reach the application or its context through several
 * equivalent accessors. Its other lifecycle callbacks do nothing.
 */
package com.caltezo.core.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.app2.BaseAppDelegate
import com.caltezo.core.store.KeyValueStore
import kotlin.properties.Delegates

class CoreApplication : BaseAppDelegate {

    companion object {
        /**
         * Because of Delegates.notNull, every accessor below throws IllegalStateException if it is
         * read before attachBaseContext has run.
         */
        var mApp: Application by Delegates.notNull()
        /**
         * Renames the getter so that it does not clash on the JVM with getApp() below.
         */
        @get:JvmName("app")
        val app: Application
            get() = mApp

        @get:JvmName("self")
        val self: Application
            get() = mApp

        @get:JvmName("appContextValue")
        val appContext: Context
            get() = mApp

        fun getApp(): Application = mApp

        fun getApplication(): Application = mApp

        fun appContext(): Context = mApp

        fun getAppContext(): Context = mApp

        fun getContext(): Context = mApp
    }

    constructor(application: Application, bizConfig: KeyValueStore) : super(application, bizConfig)

    override fun attachBaseContext(context: Context) {
        mApp = application
    }

    override fun onConfigurationChanged(configuration: Configuration) {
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
