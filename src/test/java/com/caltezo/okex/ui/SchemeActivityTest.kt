package com.caltezo.okex.ui

import android.content.Intent
import android.net.Uri
import com.caltezo.okex.AppModules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {

    @Test
    fun aDeepLinkOpensTheTabItNames() {
        val app = AppModules.start()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("okex://main/spot"))
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("main/spot", started.getStringExtra("path"))
        assertTrue(scheme.isFinishing)
    }

    @Test
    fun aDeepLinkWithAQueryPartWithoutAValueStillOpensTheTab() {
        val app = AppModules.start()
        // "?from" is a query key without a value, and it must not stop the forward or leak into
        // the path extra.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("okex://main/spot?from"))
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get()

        val started = shadowOf(app).nextStartedActivity
        assertEquals("main/spot", started.getStringExtra("path"))
        assertTrue(scheme.isFinishing)
    }
}
