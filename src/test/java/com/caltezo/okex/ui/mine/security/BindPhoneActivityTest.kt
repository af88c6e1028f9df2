/*
 * Binds a phone to an email account through the bind phone screen: the email code row must show,
 * Ok stays disabled for a ten-digit number and enables at eleven digits, and after confirming, the
 * server reports a bound phone.
 */
package com.caltezo.okex.ui.mine.security

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindPhoneActivityTest {
    @get:Rule val stand = MineStand()

    @Test
    fun anEmailAccountBindsAChinesePhoneOfElevenDigitsWithBothCodes() {
        stand.signUp()
        val activity = Robolectric.buildActivity(BindPhoneActivity::class.java).setup().get()
        // the server asks an email account for its email code as well
        assertTrue(NetTestSupport.await { activity.findViewById<View>(R.id.lyt_email_code).visibility == View.VISIBLE })
        val ok = activity.findViewById<Button>(R.id.btn_ok)
        activity.findViewById<EditText>(R.id.edit_authcode).setText("123456")
        activity.findViewById<EditText>(R.id.edit_email_code).setText("654321")
        // With both codes filled, a ten-digit number, one short of eleven, keeps Ok disabled.
        activity.findViewById<OEdit>(R.id.edit_phone).setText("1380000000")
        assertFalse(ok.isEnabled)
        activity.findViewById<OEdit>(R.id.edit_phone).setText("13800000000")
        assertTrue(ok.isEnabled)

        ok.performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
        // The user info is read straight from the API, so the check does not rest on the screen's
        // own state.
        val info = stand.call(stand.api.loadUserInfo()).data
        assertTrue(info.isBindPhone)
    }
}
