package com.caltezo.okex.ui.mine.security.modify

import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.databinding.ModifyLoginPassBinding
import com.caltezo.okex.ui.mine.MineStand
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModifyLoginPassFragmentTest {
    private val stand = MineStand()

    @After
    fun stop() = stand.stop()

    @Test
    fun theNewPasswordMustBeRepeatedAndTheCodeGivenThenReplacesTheOldOne() {
        stand.signUp()
        val fragment = stand.host(ModifyLoginPassFragment(), SecurityContainerActivity::class.java)
        val binding = ModifyLoginPassFragment::class.java.getDeclaredField("binding")
                .apply { isAccessible = true }.get(fragment) as ModifyLoginPassBinding
        // an email-only account is asked for the email code
        assertTrue(NetTestSupport.await { fragment.getAuthCode().type.get() == 2 })

        binding.originPassEdit.setText("secret1")
        binding.newPassEdit.setText("secret2")
        binding.newPassReEdit.setText("secret3")
        binding.viewAuthCodeGroup!!.emailCode.setText("123456")
        assertFalse(NetTestSupport.await { binding.submitButton.isEnabled })
        binding.newPassReEdit.setText("secret2")
        assertTrue(NetTestSupport.await { binding.submitButton.isEnabled })
        binding.viewAuthCodeGroup!!.emailCode.setText("")
        assertTrue(NetTestSupport.await { !binding.submitButton.isEnabled })
        binding.viewAuthCodeGroup!!.emailCode.setText("123456")
        assertTrue(NetTestSupport.await { binding.submitButton.isEnabled })

        binding.submitButton.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        assertFalse(AccountManager.getInstance().isLoggedIn)
        // the server takes the new password and no longer the old one
        val login = LoginBean.LoginReq()
        login.loginName = "ann@example.org"
        login.password = "secret1"
        login.passwordHash = AccountManager.getInstance().applyCipher("secret1")
        assertTrue(stand.call(stand.api.login(login.loginName, login)).code != 0)
        login.password = "secret2"
        login.passwordHash = AccountManager.getInstance().applyCipher("secret2")
        assertEquals(0, stand.call(stand.api.login(login.loginName, login)).code)
    }
}
