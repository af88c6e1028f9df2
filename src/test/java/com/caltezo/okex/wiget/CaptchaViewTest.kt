package com.caltezo.okex.wiget

import android.app.Activity
import android.os.Looper
import com.caltezo.okex.AppModules
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idle()
                if (captcha.serialNO != null) break
                Thread.sleep(100)
            }
            assertNotNull(captcha.serialNO)
        } finally {
            server.stop()
        }
    }
}
