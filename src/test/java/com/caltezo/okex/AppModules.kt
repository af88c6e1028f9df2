package com.caltezo.okex

import android.app.Application
import com.caltezo.biz.app.BizModule
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.app2.AppDelegateManager
import com.caltezo.im.app.ImApplication
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.wiget.web.JsBridgeSetup
import org.robolectric.RuntimeEnvironment

/**
 * The part of the app's start (OKexApp.onBaseContextAttached and onCreate) that is in the build
 * yet: the module delegates get the application and OkexConfig, the JS bridge is registered.
 * Tests go through the manifest's application once OKexApp compiles (it needs otc, kyc and the
 * market share screen).
 */
object AppModules {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        AppDelegateManager.register(CoreApplication(app, OkexConfig), BizModule(app, OkexConfig), ImApplication(app, OkexConfig))
        AppDelegateManager.dispatchAttachBaseContext(app)
        JsBridgeSetup.register()
        return app
    }
}
