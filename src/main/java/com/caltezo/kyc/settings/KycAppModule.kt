/*
 * App lifecycle delegate for the KYC module. It stores the Application in a static for module-wide
 * access when attachBaseContext runs, and starts KycManager's logout listener in onCreate. The
 * remaining callbacks do nothing.
 */
package com.caltezo.kyc.settings

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.app2.BaseAppDelegate
import com.caltezo.core.store.KeyValueStore
import com.caltezo.kyc.KycManager
import kotlin.properties.Delegates

class KycAppModule : BaseAppDelegate {

    public companion object {
        /**
         * Delegates.notNull makes reading app before attachBaseContext throw
         * IllegalStateException.
         */
        var mApp: Application by Delegates.notNull()
        val app: Application
            get() = mApp
    }

    constructor(application: Application, bizConfig: KeyValueStore) : super(application, bizConfig)

    override fun attachBaseContext(context: Context) {
        // Stores the delegate's application, not the context argument.
        mApp = application
    }

    override fun onBackground() {}

    override fun onConfigurationChanged(configuration: Configuration) {}

    override fun onForeground() {}

    override fun onCreate() {
        // Called once per onCreate, and each call adds another logout subscription.
        KycManager.observeLogout()
    }

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {}
}
