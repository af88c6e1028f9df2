/*
 * Covers the forgotten password flow: a first step that takes the name and a captcha, and a second
 * step whose code fields depend on what the account has bound. login sends a login request
 * straight to the server through the MineStand rule and returns its code, so a test can check
 * which password the server accepts after a reset. openSecondStep logs out, passes the first step
 * and returns the activity once the new-password field exists.
 */
package com.caltezo.okex.ui.mine.login.forgetpwd

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.security.GoogleAuthReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetPwdTest {
    @get:Rule val stand = MineStand()

    private fun login(pwd: String): Int {
        val req = LoginBean.LoginReq()
        req.loginName = "ann@example.org"
        req.password = pwd
        // Both the plain password and AccountManager's applyCipher result go in the request; a
        // code of 0 means accepted.
        req.passwordHash = AccountManager.getInstance().applyCipher(pwd)
        return stand.call(stand.api.login(req.loginName, req)).code
    }

    /** A logged-out user opens forgot password and passes its first step with the name and a captcha. */
    private fun openSecondStep(): ForgetPwdActivity {
        // The reset starts from no session.
        AccountManager.getInstance().logout()
        val activity = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        activity.findViewById<OEdit>(R.id.edit_phone).setText("ann@example.org")
        activity.findViewById<EditText>(R.id.edit_captcha).setText("abcd")
        activity.findViewById<Button>(R.id.btn_ok).performClick()
        // edit_pwd belongs to the second step, so its presence shows that the first step was
        // accepted and the page changed.
        assertTrue(NetTestSupport.await { activity.findViewById<View>(R.id.edit_pwd) != null })
        return activity
    }

    @Test
    fun theFirstStepAsksForTheNameAndFourCaptchaCharacters() {
        // The first step's fragment is hosted alone through stand.host, so only its button rule is
        // under test.
        val view = stand.host(ForgetPwdPhoneFragment(), ForgetPwdActivity::class.java).view
        val ok = view.findViewById<Button>(R.id.btn_ok)
        view.findViewById<OEdit>(R.id.edit_phone).setText("ann@example.org")
        // Three captcha characters leave Ok disabled, and four enable it.
        view.findViewById<EditText>(R.id.edit_captcha).setText("abc")
        assertFalse(ok.isEnabled)
        view.findViewById<EditText>(R.id.edit_captcha).setText("abcd")
        assertTrue(ok.isEnabled)
    }

    @Test
    fun theResetGoesFromTheNameThroughTheEmailCodeToALoginWithTheNewPassword() {
        stand.signUp()
        val activity = openSecondStep()
        // the second step opens for the email account: its code only
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_authcode).visibility)
        val ok = activity.findViewById<Button>(R.id.btn_ok)
        activity.findViewById<EditText>(R.id.edit_pwd).setText("secret2")
        activity.findViewById<EditText>(R.id.edit_pwd_confirm).setText("secret3")
        activity.findViewById<EditText>(R.id.edit_authcode_email).setText("12345")
        // A five-digit email code keeps Ok disabled and six digits enable it, even though the two
        // passwords still differ, so the match is checked only on click.
        assertFalse(ok.isEnabled)
        activity.findViewById<EditText>(R.id.edit_authcode_email).setText("123456")
        assertTrue(ok.isEnabled)

        ok.performClick()
        // The mismatch toast is read at once, without await.
        assertEquals(activity.getString(R.string.Register_password_must_match), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.edit_pwd_confirm).setText("secret2")
        ok.performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
        // After the reset the old password gets a non-zero code and the new one 0.
        assertTrue(login("secret1") != 0)
        assertEquals(0, login("secret2"))
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun anAccountWithGoogleBoundIsAskedForTheGoogleCodeToo() {
        stand.signUp()
        // Google auth is bound on the server directly, so the second step sees a Google-bound
        // account.
        stand.call(stand.api.bindGoogleAuth(GoogleAuthReq(emailCode = "123456", googleCode = "654321"))) // the security page's bind
        val activity = openSecondStep()
        // the second step opens with the email code and the Google code
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_authcode_email).visibility)
        // Both the email and the Google code rows show, whereas for the email-only account above
        // layout_authcode is gone.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_authcode_google).visibility)
    }
}
