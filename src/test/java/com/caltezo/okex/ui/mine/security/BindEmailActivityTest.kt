package com.caltezo.okex.ui.mine.security

import android.view.View
import android.widget.Button
import android.widget.EditText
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

@RunWith(RobolectricTestRunner::class)
class BindEmailActivityTest {
    @get:Rule val stand = MineStand()

    @Test
    fun aPhoneAccountBindsAnEmailWithTheEmailCodeAndASixDigitSmsCode() {
        stand.signUpPhone()

        val activity = Robolectric.buildActivity(BindEmailActivity::class.java).setup().get()
        // the server asks a phone account for its SMS code as well
        assertTrue(NetTestSupport.await { activity.findViewById<View>(R.id.layout_authcode).visibility == View.VISIBLE })
        val ok = activity.findViewById<Button>(R.id.btn_ok)
        activity.findViewById<OEdit>(R.id.edit_email).setText("ann@example.org")
        activity.findViewById<EditText>(R.id.edit_email_code).setText("111111")
        activity.findViewById<EditText>(R.id.edit_authcode).setText("12345")
        assertFalse(ok.isEnabled)
        activity.findViewById<EditText>(R.id.edit_authcode).setText("123456")
        assertTrue(ok.isEnabled)

        ok.performClick()
        // bound on the server, the account reloaded, the page closed
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertEquals("ann@example.org", stand.call(stand.api.loadUserInfo()).data.email)
    }
}
