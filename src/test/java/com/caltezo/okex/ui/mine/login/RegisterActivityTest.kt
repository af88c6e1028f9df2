/*
 * Tests the register screen's email page and its agreement links. The first test finds the email
 * page by its name hint, then checks that the register button enables only with a long enough
 * password, that a name which is not an email is refused with a toast, and that a valid sign-up at
 * the chosen broker leaves the account logged in. The second picks a broker and checks that each
 * clickable span in the agreement text starts the web screen at that broker's legal page.
 */
package com.caltezo.okex.ui.mine.login

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.ui.WebActivity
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
class RegisterActivityTest {
    @get:Rule val stand = MineStand()

    @Test
    fun anEmailSignUpNeedsSixCharacterCodeAndPasswordAndAnEmail() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // Selecting item 1 makes the pager create the email page, which is then found by its hint
        // rather than by index.
        pager.currentItem = 1
        // The page whose name field carries the email-only hint is the email page; the lambda runs
        // the search again on each call, so children added later are found.
        val email = { (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.findViewById<EditText>(R.id.et_username).hint == activity.getString(R.string.email_only) } }
        assertTrue(NetTestSupport.await { email() != null })
        val page = email()!!
        val name = page.findViewById<EditText>(R.id.et_username)
        val code = page.findViewById<EditText>(R.id.et_secret)
        val pass = page.findViewById<EyePassView>(R.id.v_eye_pass).edit
        val register = page.findViewById<Button>(R.id.btn_register)

        name.setText("ann")
        code.setText("123456")
        // With a six-character code filled, a five-character password keeps the button disabled
        // and a seven-character one enables it.
        pass.setText("secre")
        assertFalse(register.isEnabled)
        pass.setText("secret1")
        assertTrue(register.isEnabled)
        register.performClick()
        // The button enables for any name, so the email shape is checked only on click, which
        // shows the 602 bind error text.
        assertEquals(activity.getString(R.string.bind_email_error_602), ShadowToast.getTextOfLatestToast())

        // the exchange row opens the brokers screen; the account is made at the broker chosen there
        page.findViewById<View>(R.id.tv_exchange).performClick()
        assertEquals(BrokersSelectionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The brokers screen does not run; chooseBroker sets the broker directly before the second
        // attempt.
        AppModules.chooseBroker()
        name.setText("ann@example.org")
        register.performClick()
        // Only the name changed, so the code and password from the first attempt are sent again.
        assertTrue(NetTestSupport.await { AccountManager.getInstance().isLoggedIn })
        assertEquals("ann@example.org", AccountManager.getInstance().currentAccount.loginName)
    }

    /** Once a broker is picked, the register screen's terms, risk and privacy links open the web screen at that broker's own pages. */
    @Test
    fun theAgreementLinksOpenThePickedBrokersPages() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The broker is chosen after setup, so the agreement shows only once the screen reacts to
        // it, hence the await on its visibility.
        AppModules.chooseBroker("Sample")
        val agreement = activity.findViewById<TextView>(R.id.tv_agreement)
        assertTrue(NetTestSupport.await { agreement.visibility == View.VISIBLE })
        // The test pairs span i with the i-th page name below, so the spans must come in terms,
        // risk, privacy order.
        val links = (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)
        listOf("terms-of-service", "risk-disclosure", "privacy-policy").forEachIndexed { i, page ->
            links[i].onClick(agreement)
            val web = shadowOf(activity).nextStartedActivity
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            // The url extra must be the Sample broker's legal address with that page's slug at the
            // end.
            assertEquals("https://sample.markets.example/legal/$page", web.getStringExtra("url"))
        }
    }
}
