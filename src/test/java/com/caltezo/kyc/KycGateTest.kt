package com.caltezo.kyc

import android.app.Activity
import android.widget.TextView
import com.caltezo.kyc.business.home.OkexKycHomeActivity
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.AppSession
import com.caltezo.okex.ui.WebActivity
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KycGateTest {
    @get:Rule val app = AppSession(KycTestSupport::start)

    @Test
    fun levelTwoForChinaOpensTheWebFaceCheckThroughTheRouteTable() {
        KycTestSupport.passLevelOne()
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        val status = home.findViewById<TextView>(R.id.leve1_status)
        assertTrue(KycTestSupport.await { status.text.isNotEmpty() && status.text != home.getString(R.string.kyc_status_to_verify) })
        home.findViewById<android.view.View>(R.id.leve2_layout).performClick()
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.endsWith("/pages/kyc-face"))
    }

    @Test
    fun theWithdrawalGateOpensTheWithdrawalScreenForASignedInUser() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        KycFlow.resetLevel(KycFlow::openWithdrawal, host)
        assertEquals(-1, KycFlow.currentLevel.level)
        assertEquals(WithdrawActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
