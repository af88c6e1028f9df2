/*
 * Hosts the app-level lifecycle delegate: creation forces the IM message manager object to
 * initialize, and attaching a base context stores the host Application in a companion holder for
 * global access. The other callbacks do nothing. attachBaseContext must run before anything reads
 * app.
 */
package com.caltezo.otc.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.app2.BaseAppDelegate
import com.caltezo.core.store.KeyValueStore
import com.caltezo.otc.chat.manager.IMMessageManager
import kotlin.properties.Delegates

class OtcApp(application: Application, bizConfig: KeyValueStore) : BaseAppDelegate(application, bizConfig) {

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onCreate() {
        // referencing the object makes sure the IM manager is initialized
        IMMessageManager
    }

    override fun onForeground() {
    }

    override fun onBackground() {
    }

    override fun attachBaseContext(context: Context) {
        // This stores the constructor's application, not the passed context, so the holder is
        // filled even though that context is ignored.
        mApp = application
    }

    override fun onTrimMemory(level: Int) {
    }

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before attachBaseContext
         * assigns it.
         */
        var mApp: Application by Delegates.notNull()

        val app : Application get() = mApp
    }
}
