package com.caltezo.okex.ui.mine.security

import android.app.Fragment
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.futures.PhoneRegistReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.databinding.GoogleAuthBinding
import com.caltezo.okex.databinding.ModifyLoginPassBinding
import com.caltezo.okex.ui.mine.MineStand
import com.caltezo.okex.ui.mine.row
import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment
import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment
import com.caltezo.okex.ui.mine.security.modify.ModifyLoginPassFragment
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityActivityV2Test {
    private val stand = MineStand()

    @After
    fun stop() = stand.stop()

    /** The security centre, a tap on the row with the title, and the page the container then shows. */
    private fun openRow(title: Int): Fragment {
        val centre = Robolectric.buildActivity(SecurityActivityV2::class.java).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.rcv_view)
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 })
        row(list, centre.getString(title)).performClick()
        val page = Robolectric.buildActivity(SecurityContainerActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        page.fragmentManager.executePendingTransactions()
        return page.fragmentManager.findFragmentById(R.id.fl_container)
    }

    @Test
    fun theLoginPasswordChangesOnceRepeatedWithTheEmailCode() {
        stand.signUp()
        val fragment = openRow(R.string.Account_pwd) as ModifyLoginPassFragment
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

    @Test
    fun aPhoneAccountSetsItsAssetPasswordWithTheSmsCode() {
        val reg = PhoneRegistReq()
        reg.loginName = "13800000000"
        reg.areaCode = 86
        reg.password = "secret1"
        reg.passwordHash = "secret1"
        reg.validateCode = "123456"
        AccountManager.getInstance().login(reg.loginName,
                stand.call<LoginBean.LoginResp>(stand.api.phoneRegist(reg.loginName, reg)).data, LoginResp.UserInfo())
        val fragment = openRow(R.string.Pwd_pwd) as ModifyAssetsPassFragment
        val binding = fragment.binding!!
        assertTrue(NetTestSupport.await { fragment.getAuthCode().type.get() == 1 })

        binding.etNewPass.setText("trade1")
        binding.authCodeGroup!!.smsCode.setText("123456")
        binding.etRePass.setText("trade1")
        assertTrue(NetTestSupport.await { binding.btnSubmit.isEnabled })
        binding.btnSubmit.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        assertTrue(stand.call(stand.api.loadUserInfo()).data.isSetTradePwd)
    }

    @Test
    fun googleAuthIsBoundWithTheCopiedKeyAndItsCode() {
        stand.signUp()
        val fragment = openRow(R.string.google_verify) as GoogleBindFragment
        val view = fragment.view!!
        // the guide comes first, then the page with the key from the server
        view.findViewById<View>(R.id.btn_open_confirm).performClick()
        val binding = GoogleBindFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(fragment) as GoogleAuthBinding
        assertTrue(NetTestSupport.await { binding.copyText.visibility == View.VISIBLE })
        binding.copyText.performClick()
        val key = (fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()
        assertEquals(16, key.length)

        binding.authCodeGroup!!.smsCode.setText("123456")
        binding.googleCode.setText("654321")
        assertTrue(binding.confirmButton.isEnabled)
        binding.confirmButton.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        assertTrue(stand.call(stand.api.loadUserInfo()).data.isBindGoogle)
    }
}
