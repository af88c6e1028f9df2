package com.caltezo.okex.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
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

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {

    class MainStandIn : Activity()

    @After
    fun unregister() {
        ORouter.getInstance().setRouteBuilder(null)
    }

    @Test
    fun aDeepLinkOpensTheTabItNames() {
        val app = AppModules.start()
        // "main" stands in for the route table that comes with the main screen
        ORouter.getInstance().setRouteBuilder { context ->
            object : Route(context) {
                override fun processPath(path: String): Boolean {
                    if (super.processPath(path)) return true
                    processMeta(RouteMeta(path.substringBefore('?'), arrayOf(), 0, "", RouteMeta.TYPE_AC, MainStandIn::class.java))
                    return true
                }
            }
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("okex://main/spot"))
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainStandIn::class.java.name, started.component!!.className)
        assertEquals("main/spot", started.getStringExtra("path"))
        assertTrue(scheme.isFinishing)
    }
}
