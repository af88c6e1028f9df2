package com.caltezo.okex.ui

import android.os.Looper
import com.caltezo.biz.common.IntHolder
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
            IntHolder.value = 1
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (welcome.isFinishing) break
                Thread.sleep(50)
            }
            assertEquals(0, IntHolder.value)
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(welcome.isFinishing)
        } finally {
            server.stop()
        }
    }
}
