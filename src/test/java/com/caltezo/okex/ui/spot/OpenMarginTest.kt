/*
 * Opens a margin account through its form under an AppSession rule. Margin status is read straight
 * from SpotApiService before and after the form is used: 0 before and 1 after. The form starts
 * with the terms ticked. The first click unticks them and submit is disabled. The second click
 * ticks them again so that submit goes through and closes the screen.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.margin.OpenMarginActivity
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenMarginTest {
    @get:Rule val app = AppSession()

    /** Unticking the terms disables submit; ticking and submitting opens the margin account and closes the screen. */
    @Test
    fun submitOpensTheMarginAccount() {
        val spot = ServiceManager.getService(SpotApiService::class.java)
        // Before the form is used, the account has margin status 0.
        assertEquals(0, AppModules.call(spot.getUserMarginStatus()).data.status)
        val activity = Robolectric.buildActivity(OpenMarginActivity::class.java).setup().get()
        val check = activity.findViewById<android.view.View>(R.id.iv_check)
        val submit = activity.findViewById<android.view.View>(R.id.tv_submit)
        check.performClick()
        // With the terms unticked, submit must be disabled.
        assertFalse(submit.isEnabled)
        check.performClick()
        submit.performClick()
        // The screen closes only after the server call succeeds, so the test waits for it.
        assertTrue(NetTestSupport.await { activity.isFinishing })
        // The status is read again from the server to show that the account has been opened.
        assertEquals(1, AppModules.call(spot.getUserMarginStatus()).data.status)
    }
}
