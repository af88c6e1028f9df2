/*
 * Keeps the application and a key-value config in companion properties so other code can reach
 * them statically. attachBaseContext fills mApp and mConfig, and until it runs every companion
 * getter, including app, config and the context aliases, throws IllegalStateException from the
 * notNull delegates. The foreground, background, memory and configuration callbacks do nothing
 * here.
 */
package com.caltezo.biz.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.app2.BaseAppDelegate
import com.caltezo.core.store.KeyValueStore
import kotlin.properties.Delegates

class BizModule(application: Application, bizConfig: KeyValueStore) : BaseAppDelegate(application, bizConfig) {
    companion object {
        internal val appDelegate = Delegates.notNull<Application>()
        internal val configDelegate = Delegates.notNull<KeyValueStore>()
        inline val app: Application
            get() = BizModule.mApp
        inline val config: KeyValueStore
            get() = BizModule.mConfig

        /**
         * Backed by the delegates above, so a second assignment replaces the value for the whole
         * process.
         */
        var mApp by appDelegate
        var mConfig by configDelegate

        // The same application under the names its callers use.
        @get:JvmName("appContextValue")
        val appContext: Context
            get() = mApp
        @get:JvmName("applicationValue")
        val application: Application
            get() = mApp
        @get:JvmName("contextValue")
        val context: Context
            get() = mApp
        val instance: Companion
            get() = this

        fun getContext(): Context = mApp

        fun getAppContext(): Application = mApp

        fun getApplication(): Application = mApp
    }


    /**
     * This has to run before anything reads the companion, and the context argument is not used.
     */
    override fun attachBaseContext(context: Context) {
        mApp = application
        mConfig = bizConfig
    }

    override fun onForeground() {
    }

    override fun onBackground() {
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun onLowMemory() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }


}
