/*
 * Checks that the KYC summary KycManager.loadKycInfo returns is a cached copy: a level passed
 * after it was loaded does not show until the account-logout event clears it.
 * KycTestSupport.level, which goes through refreshKycInfo, confirms the server's level.
 */
package com.caltezo.kyc

import android.os.Looper
import com.caltezo.biz.bean.KycListResp
import com.caltezo.okex.AppSession
import com.caltezo.rxutils.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KycSummaryTest {
    @get:Rule val app = AppSession(KycTestSupport::start)

    /**
     * loadKycInfo answers through a callback, so the test polls until it arrives; the !! fails the
     * test if there is no personal part.
     */
    private fun levels(): List<Int> {
        var resp: KycListResp? = null
        KycManager.loadKycInfo { resp = it }
        assertTrue(KycTestSupport.await { resp != null })
        return resp!!.personal!!.kycInfo.map { it.level }
    }

    @Test
    fun theCachedSummaryIsDroppedOnLogout() {
        RxBus.post("ev_account_logout") // a summary cached by an earlier test in this JVM goes
        // Idling the main looper lets anything the logout event posted run before the next load.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Int>(), levels())
        KycTestSupport.passLevelOne()
        // The level just passed does not show, because the copy cached before it is returned.
        assertEquals(emptyList<Int>(), levels())
        RxBus.post("ev_account_logout")
        shadowOf(Looper.getMainLooper()).idle()
        // After logout the summary is loaded again and now lists level 1.
        assertEquals(listOf(1), levels())
        assertEquals(1, KycTestSupport.level())
    }
}
