package com.caltezo.okex.ui.mine.asset.withdraw

import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BizNetSupport
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WithdrawHisActivityTest {
    private val server = ExchangeServer().start(0)

    @After
    fun stop() = server.stop()

    private fun <T> call(flowable: Flowable<BaseResp<T>>): BaseResp<T> {
        var result: BaseResp<T>? = null
        flowable.subscribe({ result = it }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { result != null })
        return result!!
    }

    @Test
    fun aPendingWithdrawalIsListedAndCancelled() {
        AppModules.start()
        BizNetSupport.setUp(server.httpUrl.trimEnd('/'), server.wsV2Url, server.wsV3Url)
        val api = ServiceManager.getService(ApiService::class.java)
        val reg = EmailRegistReq()
        reg.loginName = "ann@example.org"
        reg.password = "secret1"
        reg.passwordHash = "secret1"
        reg.validateCode = "123456"
        AccountManager.getInstance().login(reg.loginName, call<LoginBean.LoginResp>(api.emailRegist(reg.loginName, reg)).data, LoginResp.UserInfo())
        assertEquals(0, call(api.addAssetsPass(AddTradePassReq(newPwd = "trade1", reNewPwd = "trade1"))).code)
        val req = AssetBean.WithdrawAddressSubmitReq()
        req.currencyId = 1
        req.address = "bc1-outside"
        req.amount = "0.1"
        req.tradePwd = "trade1"
        assertEquals(0, call(api.doSubmitWithDraw(req)).code)

        val controller = Robolectric.buildActivity(WithdrawHisActivity::class.java)
        controller.get().currencyId = 1
        val activity = controller.setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(NetTestSupport.await { recycler.childCount == 1 })
        val cancel = recycler.getChildAt(0).findViewById<View>(R.id.cancel)
        assertEquals(View.VISIBLE, cancel.visibility)

        cancel.performClick()
        // the list comes back with the withdrawal cancelled, no longer offering a cancel
        assertTrue(NetTestSupport.await {
            recycler.getChildAt(0)?.findViewById<View>(R.id.cancel)?.visibility == View.GONE
        })
        assertEquals(-1, call(api.getWithdrawHis(1)).data.withdrawHistory!![0].status)
    }
}
