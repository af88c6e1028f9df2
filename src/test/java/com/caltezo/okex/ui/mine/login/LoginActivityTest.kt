/*
 * Drives the login screen opened with a preset currentInput, which picks the email tab of its
 * pager and fills the name field. page finds that tab by the text in its name field, so the
 * pager's children are searched rather than indexed. The first test walks through the referer
 * check, a server refusal and a successful login. The second signs up two accounts, logs in as one
 * and switches back to the other through the account selection screen.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.AccountSelectActivity
import com.caltezo.okex.ui.mine.row
import com.caltezo.okex.ui.brokers.BrokersSelectionActivity
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val stand = MineStand()

    /** The pager's login page once the route's name has come into its name field. */
    private fun page(pager: ViewPager, name: String): View {
        // A lambda rather than a value, so each call searches the pager's current children again;
        // a child whose name field holds other text does not match.
        val page = { (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.findViewById<EditText>(R.id.et_username).text.toString() == name } }
        assertTrue(NetTestSupport.await { page() != null })
        // The non-null assertion holds because await returned true for the same search just above.
        return page()!!
    }

    @Test
    fun anEmailLoginNeedsAnEmailAndTheRightPassword() {
        stand.signUp()
        // Logged out so that the login below starts with no session and isLoggedIn reflects only
        // its result.
        AccountManager.getInstance().logout()
        // the route's "name" picks the email tab and fills it in
        val controller = Robolectric.buildActivity(LoginActivity::class.java, Intent())
        // currentInput is set on the unstarted instance, before setup creates the views, so the
        // screen has it when it builds its pages.
        controller.get().currentInput = "ann@example.org"
        val activity = controller.setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // Item 1 is the email tab, chosen for an email-shaped name.
        assertEquals(1, pager.currentItem)
        val page = page(pager, "ann@example.org")
        val name = page.findViewById<EditText>(R.id.et_username)
        val pass = page.findViewById<EyePassView>(R.id.et_eye_pass).edit
        val login = page.findViewById<Button>(R.id.btn_login)
        // the exchange row opens the brokers screen; a login goes to the broker chosen there
        page.findViewById<View>(R.id.tv_exchange).performClick()
        // Robolectric records the started intent without running the brokers screen, so the broker
        // is then set directly with AppModules.chooseBroker.
        assertEquals(BrokersSelectionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        AppModules.chooseBroker()

        name.setText("ann")
        pass.setText("secret1")
        login.performClick()
        // A name without an email shape is refused with the referer toast, which is read at once
        // with no await.
        assertEquals(activity.getString(R.string.referer_error), ShadowToast.getTextOfLatestToast())

        name.setText("ann@example.org")
        pass.setText("wrong1")
        // The toast count is taken before the click so that only a new toast, not the earlier
        // referer one, satisfies the await.
        val toasts = ShadowToast.shownToastCount()
        login.performClick()
        assertTrue(NetTestSupport.await { ShadowToast.shownToastCount() > toasts }) // the server's refusal
        assertFalse(AccountManager.getInstance().isLoggedIn)
        assertFalse(activity.isFinishing)

        pass.setText("secret1")
        login.performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertTrue(AccountManager.getInstance().isLoggedIn)
        // loginName holds the name typed on the email page.
        assertEquals("ann@example.org", AccountManager.getInstance().currentAccount.loginName)
    }

    @Test
    fun aLoginAsAnotherAccountLeavesTheFirstAccountItsOwnSession() {
        // The second account is signed up and logged out first, then the default one is signed up,
        // so the default account holds the session when the login screen opens for the second.
        stand.signUp("bob@example.org")
        AccountManager.getInstance().logout()
        stand.signUp()
        val controller = Robolectric.buildActivity(LoginActivity::class.java, Intent())
        controller.get().currentInput = "bob@example.org"
        val activity = controller.setup().get()
        val page = page(activity.findViewById(R.id.view_pager), "bob@example.org")
        page.findViewById<EyePassView>(R.id.et_eye_pass).edit.setText("secret1")
        page.findViewById<Button>(R.id.btn_login).performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertEquals("bob@example.org", AccountManager.getInstance().currentAccount.loginName)

        // back to the first account: the server answers as it
        val select = Robolectric.buildActivity(AccountSelectActivity::class.java).setup().get()
        // After the tap on the first account's row, currentAccount's email has to turn back to
        // that account's address.
        row(select.recycler, "ann@example.org").performClick()
        assertTrue(NetTestSupport.await { AccountManager.getInstance().currentAccount.email == "ann@example.org" })
    }
}
