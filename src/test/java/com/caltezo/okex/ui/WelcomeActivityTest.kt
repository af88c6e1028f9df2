/*
 * Runs the splash screen against a local server. The version check answers, the value held in
 * IntHolder goes from 1 to 0, and once the splash delay has passed the screen starts MainActivity
 * and finishes.
 */
package com.caltezo.okex.ui

import android.os.Looper
import com.caltezo.biz.common.IntHolder
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @Test
    fun theVersionCheckSetsTheAppTypeAndTheSplashRoutesToMain() {
        val app = AppModules.start()
        val server = AppModules.startServer()
        try {
            // Set to 1 first so that a later 0 can only come from the version check.
            IntHolder.value = 1
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            // the splash's delay passes on the looper's clock; the version check's answer comes when the server sends it
            assertTrue(NetTestSupport.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); welcome.isFinishing })
            assertEquals(0, IntHolder.value)
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(welcome.isFinishing)
        } finally {
            // Stops the server even when an assertion fails, so later tests can start their own.
            AppModules.stop(server)
        }
    }
}
