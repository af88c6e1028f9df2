/*
 * Starts the app's modules and a server, builds a CaptchaView in a bare activity and checks that
 * loading a captcha fills its serial number; the server is stopped even when the check fails.
 */
package com.caltezo.okex.wiget

import android.app.Activity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptchaViewTest {

    @Test
    fun aCaptchaLoadsWithItsSerialNumber() {
        AppModules.start()
        val server = AppModules.startServer()
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val captcha = CaptchaView(activity)
            captcha.loadCaptcha()
            // serialNO stays null until the load's answer arrives.
            assertTrue(NetTestSupport.await { captcha.serialNO != null })
        } finally {
            AppModules.stop(server)
        }
    }
}
