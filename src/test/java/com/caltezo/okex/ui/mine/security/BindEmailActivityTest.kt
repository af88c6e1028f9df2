/*
 * Tests email binding for an account signed up with a phone. openAsPhoneAccount waits until the
 * SMS code row is visible, since that row depends on the server's answer. The first test checks
 * the Ok button's length rule on the SMS code and that the email is bound on the server after
 * confirming. The second sends an SMS code and moves the main looper's clock past the resend
 * countdown so the send button and the SMS/voice switch return.
 */
package com.caltezo.okex.ui.mine.security

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BindEmailActivityTest {
    @get:Rule val stand = MineStand()

    /** A phone account opens the page; the server asks it for its SMS code as well, so the SMS row shows. */
    private fun openAsPhoneAccount(): BindEmailActivity {
        stand.signUpPhone()
        val activity = Robolectric.buildActivity(BindEmailActivity::class.java).setup().get()
        assertTrue(NetTestSupport.await { activity.findViewById<View>(R.id.layout_authcode).visibility == View.VISIBLE })
        return activity
    }

    @Test
    fun aPhoneAccountBindsAnEmailWithTheEmailCodeAndASixDigitSmsCode() {
        val activity = openAsPhoneAccount()
        val ok = activity.findViewById<Button>(R.id.btn_ok)
        activity.findViewById<OEdit>(R.id.edit_email).setText("ann@example.org")
        activity.findViewById<EditText>(R.id.edit_email_code).setText("111111")
        // With the email and its code filled, five SMS digits keep Ok disabled, and six enable it.
        activity.findViewById<EditText>(R.id.edit_authcode).setText("12345")
        assertFalse(ok.isEnabled)
        activity.findViewById<EditText>(R.id.edit_authcode).setText("123456")
        assertTrue(ok.isEnabled)

        ok.performClick()
        // bound on the server, the account reloaded, the page closed
        assertTrue(NetTestSupport.await { activity.isFinishing })
        // loadUserInfo is called on the API directly, so the check reads the server's state rather
        // than the screen's.
        assertEquals("ann@example.org", stand.call(stand.api.loadUserInfo()).data.email)
    }

    @Test
    fun aSentSmsCodeCountsDownThenTheSendButtonComesBackWithTheSmsVoiceSwitch() {
        val activity = openAsPhoneAccount()
        val send = activity.findViewById<TextView>(R.id.view_send_authcode)
        send.performClick()
        // sent: the toast names the phone
        val sent = activity.getString(R.string.send_to_tail)
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast()?.startsWith(sent) == true })

        // after the 60 s countdown the button can send again and the SMS/voice switch shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // idleFor moved the paused main looper's clock 61 seconds, one past the countdown, running
        // each delayed tick without real waiting.
        assertTrue(send.isEnabled)
        assertEquals(activity.getString(R.string.send_authcode), send.text.toString())
        // Both the switch row and its container must be visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_switch_sms_phone).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_msg_phone_switch).visibility)
    }
}
