package com.caltezo.okex.ui

import android.app.Activity
import android.os.Looper
import com.caltezo.biz.common.IntHolder
import com.caltezo.okex.AppModules
import com.caltezo.orouter.ORouter
import com.caltezo.orouter.Route
import com.caltezo.orouter.model.RouteMeta
import org.junit.After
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

    class MainStandIn : Activity()

    @After
    fun unregister() {
        ORouter.getInstance().setRouteBuilder(null)
    }

    @Test
    fun theVersionCheckSetsTheAppTypeAndTheSplashRoutesToMain() {
        val app = AppModules.start()
        val server = AppModules.startServer()
        try {
            // "main" stands in for the route table that comes with the main screen
            ORouter.getInstance().setRouteBuilder { context ->
                object : Route(context) {
                    override fun processPath(path: String): Boolean {
                        if (super.processPath(path)) return true
                        processMeta(RouteMeta(path, arrayOf(), 0, "", RouteMeta.TYPE_AC, MainStandIn::class.java))
                        return true
                    }
                }
            }
            IntHolder.value = 0
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (welcome.isFinishing) break
                Thread.sleep(50)
            }
            assertEquals(1, IntHolder.value)
            assertEquals(MainStandIn::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(welcome.isFinishing)
        } finally {
            server.stop()
        }
    }
}
