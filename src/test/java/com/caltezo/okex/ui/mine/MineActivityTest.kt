package com.caltezo.okex.ui.mine

import android.app.Dialog
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineActivityTest {
    private val stand = MineStand()

    @After
    fun stop() = stand.stop()

    @Test
    fun theAccountCentreShowsTheUserAndLogsOutOnceConfirmed() {
        stand.signUp()
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertTrue(NetTestSupport.await { shows(activity.window.decorView, "ann@example.org") })
        val logout = row(activity.findViewById(R.id.rv_mine), activity.getString(R.string.mine_logout))
        logout.performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_dialog_positive).performClick()

        // the server ends the session, then the account is logged out here and the page closes
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertFalse(AccountManager.getInstance().isLoggedIn)
    }
}
