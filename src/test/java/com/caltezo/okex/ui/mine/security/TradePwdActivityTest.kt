/*
 * Drives the trade-password screen against a local ExchangeServer stub. Each test starts the app
 * modules and points the network layer at the stub. It then registers a new account through
 * ApiService and logs it in with AccountManager, and only then builds TradePwdActivity, so the
 * screen opens for a logged-in user. The first test checks the six-character rule and the account
 * flag after submitting. The second stops the server before the send-code tap and checks that the
 * button is enabled again after the network failure.
 */
package com.caltezo.okex.ui.mine.security

import android.view.View
import android.widget.Button
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.futures.PhoneRegistReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BizNetSupport
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.o.OEdit
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TradePwdActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and stop
     * tears it down afterwards.
     */
    private val server = ExchangeServer().start(0)

    /**
     * Runs after every test, including one that failed. The second test has already stopped the
     * server by then.
     */
    @After
    fun stop() = AppModules.stop(server)

    @Test
    fun aTradePasswordOfSixCharactersIsSetOnTheServer() {
        AppModules.start()
        // The trailing slash is trimmed from the HTTP URL before it is handed to the network
        // setup.
        BizNetSupport.setUp(server.httpUrl.trimEnd('/'), server.wsV2Url, server.wsV3Url)
        val reg = EmailRegistReq()
        reg.loginName = "ann@example.org"
        reg.password = "secret1"
        reg.passwordHash = "secret1"
        reg.validateCode = "123456"
        var resp: BaseResp<LoginBean.LoginResp>? = null
        // The response arrives asynchronously. An error is only printed, so a failed registration
        // shows up as the await below returning false.
        ServiceManager.getService(ApiService::class.java).emailRegist(reg.loginName, reg).subscribe({ resp = it }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { resp != null })
        // Login uses the token data from the registration reply and an empty UserInfo. The
        // activity built next depends on this logged-in account.
        AccountManager.getInstance().login(reg.loginName, resp!!.data, LoginResp.UserInfo())

        val activity = Robolectric.buildActivity(TradePwdActivity::class.java).setup().get()
        val ok = activity.findViewById<Button>(R.id.btn_ok)
        activity.findViewById<OEdit>(R.id.edit_pwd).setText("12345")
        activity.findViewById<OEdit>(R.id.edit_pwd_confirm).setText("12345")
        // Five matching characters are too few, so OK stays disabled.
        assertFalse(ok.isEnabled)

        activity.findViewById<OEdit>(R.id.edit_pwd).setText("123456")
        activity.findViewById<OEdit>(R.id.edit_pwd_confirm).setText("123456")
        // At six matching characters OK becomes enabled.
        assertTrue(ok.isEnabled)
        ok.performClick()

        // set on the server, then the page reloads the account and closes
        assertTrue(NetTestSupport.await { activity.isFinishing })
        // This reads the flag from the account as it was reloaded after submitting.
        assertTrue(AccountManager.getInstance().currentAccount.isSetTradePwd)
    }

    @Test
    fun theSendCodeButtonIsEnabledAgainWhenTheRequestFailsOnTheNetwork() {
        AppModules.start()
        BizNetSupport.setUp(server.httpUrl.trimEnd('/'), server.wsV2Url, server.wsV3Url)
        val reg = PhoneRegistReq()
        reg.loginName = "13800000000"
        reg.areaCode = 86
        reg.password = "secret1"
        reg.passwordHash = "secret1"
        reg.validateCode = "123456"
        var resp: BaseResp<LoginBean.LoginResp>? = null
        ServiceManager.getService(ApiService::class.java).phoneRegist(reg.loginName, reg).subscribe({ resp = it }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { resp != null })
        AccountManager.getInstance().login(reg.loginName, resp!!.data, LoginResp.UserInfo())

        val activity = Robolectric.buildActivity(TradePwdActivity::class.java).setup().get()
        // The send view sits in the auth-code layout, so the test waits for that layout to show
        // before tapping.
        assertTrue(NetTestSupport.await { activity.findViewById<View>(R.id.layout_authcode).visibility == View.VISIBLE })
        // the server is gone: the tap fails on the network, and the button can be tapped again
        server.stop()
        val send = activity.findViewById<View>(R.id.view_send_authcode)
        send.performClick()
        // Re-enabling happens asynchronously after the error, so the test polls instead of
        // checking right away.
        assertTrue(NetTestSupport.await { send.isEnabled })
    }
}
