/*
 * Boots the app under Robolectric through the OKexTinkerApp application class, then checks that
 * start-up handed that same Application instance to the shared singletons, installed a global
 * RxJava error handler and registered the Weex JS bridge module under its module name.
 */
package com.caltezo.okex.application

import com.caltezo.biz.app.BizModule
import com.caltezo.okex.wiget.web.weex.WeexJsBridgeModule
import com.caltezo.walletsdk.WalletSdk
import com.taobao.weex.WXSDKEngine
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = OKexTinkerApp::class)
class OKexAppTest {

    /** Tinker's shell hands over to OKexApp, whose start runs through in the app's main process. */
    @Test
    fun theStartRunsThroughInTheMainProcess() {
        // Robolectric creates the configured application before the test runs, so this is the
        // instance that start-up should have handed out everywhere.
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, OKexApp.mApplication)
        assertSame(app, BizModule.mApp)
        assertNotNull(RxJavaPlugins.getErrorHandler())
        assertSame(WeexJsBridgeModule::class.java, WXSDKEngine.getModule(WeexJsBridgeModule.MODULE_NAME))
        assertSame(app, WalletSdk.application)
    }
}
