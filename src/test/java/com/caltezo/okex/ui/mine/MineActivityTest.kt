/*
 * Robolectric tests of the account centre, MineActivity, each run on an account created through
 * the MineStand rule's signUp. The rows of its rv_mine list are found by their visible text
 * through row and then clicked. Results that arrive asynchronously, such as the window showing
 * text, the activity finishing, another activity starting or the agreement prompt going away, are
 * polled with NetTestSupport.await rather than checked once. The EU agreement test switches a
 * global config flag and switches it back in finally.
 */
package com.caltezo.okex.ui.mine

import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltezo.biz.config.set
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.databinding.AgreementBinding
import com.caltezo.okex.ui.mine.agreements.AgreementsPromptFragment
import com.caltezo.okex.ui.mine.rate.ExchangeRateActivity
import com.caltezo.okex.ui.mine.security.SecurityActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineActivityTest {
    /**
     * MineStand gives AppSession a setup that starts AppModules into the SessionStore and then
     * starts the server; signUp, api and call below depend on it.
     */
    @get:Rule val stand = MineStand()

    @Test
    fun theAccountCentreShowsTheUserAndLogsOutOnceConfirmed() {
        stand.signUp()
        // setup() takes the activity through creation to resume, so its list exists and its loads
        // have begun before any check.
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // The signed-up email reaches the screen only after a load, so the whole window is
        // searched for it repeatedly.
        assertTrue(NetTestSupport.await { shows(activity.window.decorView, "ann@example.org") })
        // row first lays the list out at 1080 by 20000 px, so the logout row is found even if it
        // sits below a normal screen.
        val logout = row(activity.findViewById(R.id.rv_mine), activity.getString(R.string.mine_logout))
        logout.performClick()
        // The logout confirmation is the most recently shown dialog, and its positive button
        // starts the logout.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_dialog_positive).performClick()

        // the server ends the session, then the account is logged out here and the page closes
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertFalse(AccountManager.getInstance().isLoggedIn)
    }

    @Test
    fun theMenuRowsOpenTheSecurityCentreAndTheExchangeRate() {
        stand.signUp()
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_mine)
        row(list, activity.getString(R.string.mine_profile_setting)).performClick()
        // peekNextStartedActivity waits without consuming the launch; nextStartedActivity then
        // consumes it, so the second row's check sees only its own launch.
        assertTrue(NetTestSupport.await { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(SecurityActivityV2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        row(list, activity.getString(R.string.exchange_rate)).performClick()
        assertTrue(NetTestSupport.await { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(ExchangeRateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEuUserAgreesOnceAndTheServerKeepsIt() {
        "KEY_SUPPORT_EU_PROTOCOL_URL".set(true)
        try {
            stand.signUp()
            val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
            val tag = AgreementsPromptFragment::class.java.name
            assertTrue(NetTestSupport.await { activity.fragmentManager.findFragmentByTag(tag) != null })
            // The fragment keeps its binding in a private field named binding, read here by
            // reflection; renaming that field breaks this test.
            val binding = AgreementsPromptFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }
                    .get(activity.fragmentManager.findFragmentByTag(tag)) as AgreementBinding
            binding.checkBox.isChecked = true
            binding.button.performClick()
            assertTrue(NetTestSupport.await { activity.fragmentManager.findFragmentByTag(tag) == null })
            // The agreement endpoint reports 1 once the server has stored the user's consent.
            assertEquals(1, stand.call(stand.api.agreement).data)
        } finally {
            "KEY_SUPPORT_EU_PROTOCOL_URL".set(false) // the app's config outlives the test
        }
    }
}
