package com.caltezo.kyc

import android.app.Activity
import android.widget.TextView
import com.caltezo.kyc.business.home.OkexKycHomeActivity
import com.caltezo.kyc.business.level1.OkexKycLevel1Activity
import com.caltezo.orouter.ORouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KycHomeTest {

    @Test
    fun theKycRouteOpensHomeWhoseFirstRowStartsLevelOne() {
        val server = KycTestSupport.start()
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            ORouter.create(host).nav("kyc")
            val intent = shadowOf(host).nextStartedActivity
            assertEquals(OkexKycHomeActivity::class.java.name, intent.component!!.className)

            val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java, intent).setup().get()
            val status = home.findViewById<TextView>(R.id.leve1_status)
            assertTrue(KycTestSupport.await { status.text == home.getString(R.string.kyc_status_to_verify) })
            home.findViewById<android.view.View>(R.id.leve1_layout).performClick()
            assertEquals(OkexKycLevel1Activity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }
}
