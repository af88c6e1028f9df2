/*
 * Walks the sell side of the C2C publish form under Robolectric. It loads the coin list and trade
 * config, picks btc/cny, types the shown last price and an amount of 0.1, then presses publish. A
 * route builder that records the requested path and its route object stands in for navigation. The
 * test can then read back the request handed to the confirm page. The finally block clears that
 * builder on the shared router instance, so it cannot catch navigation in later tests.
 */
package com.caltezo.otc

import android.content.Intent
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.orouter.ORouter
import com.caltezo.orouter.Route
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.common.C2CCoinCache
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity
import com.caltezo.otc.c2c.ui.trade.publish.view.C2CPublishOrderHeaderView
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // the whole form on one screen
class PublishFormTest {
    @get:Rule val app = AppSession(OtcStand::start)

    @Test
    fun aSellAdvertFilledInAtTheIndexPriceGoesToTheConfirmScreen() {
        var path: String? = null
        var asked: Route? = null
        try {
            var loaded = false
            C2CCoinCache.loadCoinList { loaded = true }
            // The form is opened only after both the coin list callback has fired and the config
            // has a positive commonMaxTotal.
            assertTrue(NetTestSupport.await { loaded && C2CTradeConfig.loadConfig().commonMaxTotal > 0 })
            C2CTradeConfig.setDigitalBySymbol("btc")
            C2CTradeConfig.setLegalBySymbol("cny")
            ORouter.getInstance().setRouteBuilder { context ->
                object : Route(context) {
                    // Keeps the path and this route so the request parameter can be read from it
                    // after the click; it returns false for every path.
                    override fun processPath(p: String): Boolean {
                        path = p; asked = this
                        return false
                    }
                }
            }
            val activity = Robolectric.buildActivity(C2CPublishOrderActivity::class.java,
                Intent().putExtra("type", "type_sell")).setup().get()
            val ticker = activity.findViewById<TextView>(R.id.tv_last_price)
            // Waits for a nonzero digit, so a price of all zeros shown before the ticker arrives
            // does not count.
            assertTrue(NetTestSupport.await { ticker.text.any { it.isDigit() && it != '0' } })
            val form = activity.findViewById<C2CPublishOrderHeaderView>(R.id.c2c_trade_view)
            val input = form.c2c_trade_input_sell!!
            // Only digits and dots are kept, so a shown price such as "50,000.00 CNY" is typed as
            // "50000.00".
            input.c2c_input_price!!.getEditText()!!.setText(ticker.text.filter { it.isDigit() || it == '.' })
            val amount = input.c2c_input_amount!!.getEditText()!!
            assertTrue(NetTestSupport.await { amount.requestFocus() })
            amount.setText("0.1")
            activity.findViewById<android.view.View>(R.id.btn_publish).performClick()

            assertTrue(NetTestSupport.await { path != null })
            assertEquals("c2c_publish_confirm", path)
            // read back as the confirm page's parameter binder reads it
            val req = asked!!.getObject("place_holder_req", C2CPublishOrderReq::class.java)
            assertEquals("sell", req.side)
            assertEquals(C2CPublishOrderReq.TYPE_FIEXED_PRICE, req.type)
            assertEquals("btc", req.baseCurrency)
            // baseAmount is a double, hence the 1e-9 tolerance.
            assertEquals(0.1, req.baseAmount, 1e-9)
        } finally {
            // Runs even when an assertion fails, so the recording builder never outlives this
            // test.
            ORouter.getInstance().setRouteBuilder(null)
        }
    }
}
