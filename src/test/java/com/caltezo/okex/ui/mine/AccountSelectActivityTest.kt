/*
 * Checks that choosing a stored account on AccountSelectActivity makes it current. Two accounts
 * are registered and logged in against a local ExchangeServer, which leaves the second one
 * current; tapping the first one's row must switch AccountManager to it, close the screen and
 * eventually fill in its email.
 */
package com.caltezo.okex.ui.mine

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BizNetSupport
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSelectActivityTest {
    /**
     * A new server for each test instance; stop tears it down with the app modules after each
     * test.
     */
    private val server = ExchangeServer().start(0)

    @After
    fun stop() = AppModules.stop(server)

    /**
     * Registers the name through emailRegist with a fixed password, its cipher and a code, waits
     * for the reply, then logs in with the returned data, which adds the account to the stored
     * list and makes it current.
     */
    private fun signUp(name: String) {
        val req = EmailRegistReq()
        req.loginName = name
        req.password = "secret1"
        req.passwordHash = AccountManager.getInstance().applyCipher("secret1")
        req.validateCode = "123456"
        var resp: BaseResp<*>? = null
        ServiceManager.getService(ApiService::class.java).emailRegist(name, req).subscribe({ resp = it }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { resp != null })
        @Suppress("UNCHECKED_CAST")
        AccountManager.getInstance().login(name, (resp as BaseResp<com.caltezo.biz.bean.common.LoginBean.LoginResp>).data, LoginResp.UserInfo())
    }

    @Test
    fun pickingAStoredAccountSwitchesToIt() {
        AppModules.start()
        // The HTTP address has its trailing slash trimmed before it is passed on together with
        // wsV2Url and wsV3Url.
        BizNetSupport.setUp(server.httpUrl.trimEnd('/'), server.wsV2Url, server.wsV3Url)
        signUp("ann@example.org")
        signUp("bob@example.org")
        assertEquals("bob@example.org", AccountManager.getInstance().currentAccount.loginName)

        val activity = Robolectric.buildActivity(AccountSelectActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // the stored accounts, then the add-account row
        assertEquals(AccountManager.getInstance().accountList.size + 1, recycler.adapter!!.itemCount)
        // Only laid-out children are searched, so ann's row must be on screen after setup.
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.name).text.toString() == "ann@example.org" }
        row.performClick()

        assertEquals("ann@example.org", AccountManager.getInstance().currentAccount.loginName)
        assertTrue(NetTestSupport.await { activity.isFinishing })
        // the server knows the switched-to session
        assertTrue(NetTestSupport.await { AccountManager.getInstance().currentAccount.email == "ann@example.org" })
    }
}
