/*
 * Checks that, for a session started through KycTestSupport, the identity-level gate resets the
 * cached level and then goes straight on to the withdrawal screen from a plain host activity.
 */
package com.caltezo.kyc

import android.app.Activity
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.AppSession
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity
import org.junit.Assert.assertEquals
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
    fun theWithdrawalGateOpensTheWithdrawalScreenForASignedInUser() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        KycFlow.resetLevel(KycFlow::openWithdrawal, host)
        // After the reset the current level reads -1, yet the gate still opens the withdrawal
        // screen.
        assertEquals(-1, KycFlow.currentLevel.level)
        assertEquals(WithdrawActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
