/*
 * Drives the C2C advert confirm screen under Robolectric, with the session rule built from
 * OtcStand::start. Each test opens the screen through confirmScreen, presses confirm, and takes
 * the activity finishing as the sign that the publish went through. The first test then reads the
 * user's trading orders back through the C2C API. The second sets a trade password first, and
 * checks that confirm stays disabled until that password is typed.
 */
package com.caltezo.otc

import android.widget.EditText
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublishAdvertTest {
    @get:Rule val app = AppSession(OtcStand::start)

    @Test
    fun anAdvertConfirmedOnItsScreenIsPublished() {
        val activity = confirmScreen()
        activity.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })

        var mine: C2CMyTradeOrderResp? = null
        // The error callback is empty, so a failed query leaves mine null and the await below
        // fails instead of throwing here.
        ServiceManager.getService(C2CApiService::class.java).queryMyTradingOrder().subscribe({ mine = it.data }, {})
        assertTrue(NetTestSupport.await { mine != null })
        // One order only, the advert just published, whose side comes from TYPE_SELL in
        // confirmScreen.
        assertEquals(1, mine!!.size)
        assertEquals("sell", mine!![0].side)
    }

    @Test
    fun aSellerWithATradePasswordTypesItToPublish() {
        // Set before confirmScreen so the screen opens for a seller who already has a trade
        // password.
        AppModules.call(ServiceManager.getService(ApiService::class.java).addTradePwd("tr4de", "tr4de", "tr4de", "", ""))
        val activity = confirmScreen()
        val confirm = activity.findViewById<android.view.View>(R.id.tv_confirm)
        // With the password field still empty, confirm must be disabled before anything is typed.
        assertTrue(NetTestSupport.await { !confirm.isEnabled })
        activity.findViewById<EditText>(R.id.et_trade_pwd).setText("tr4de")
        confirm.performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
    }

    /** The confirm screen of a fixed-price sell advert of 0.1 BTC, as the publish form opens it. */
    private fun confirmScreen(): C2CPublishConfirmActivity {
        val controller = Robolectric.buildActivity(C2CPublishConfirmActivity::class.java)
        // req and confirmData go on the activity before setup() runs its lifecycle, so onCreate
        // already finds them.
        controller.get().req = C2CPublishOrderReq().apply {
            type = C2CPublishOrderReq.TYPE_FIEXED_PRICE; side = C2CPublishOrderReq.TYPE_SELL
            baseCurrency = "btc"; quoteCurrency = "cny"; price = 50000.0; baseAmount = 0.1
            quoteMinAmountPerOrder = 500.0; quoteMaxAmountPerOrder = 5000.0
        }
        // headPrice matches the fixed price of 50000, so 0.1 BTC comes to 5000 CNY, which is the
        // top of the 500 to 5000 per-order range.
        controller.get().confirmData = C2CPublishConfirmData().apply { headPrice = 50000.0 }
        return controller.setup().get()
    }
}
