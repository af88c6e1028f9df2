package com.caltezo.otc

import android.widget.EditText
import com.caltezo.core.net.NetTestSupport
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.otc.c2c.bean.C2COrdersResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailStepView
import com.caltezo.otc.common.wiget.C2CInputView
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FiatTradeTest {

    private fun <T> call(request: io.reactivex.Flowable<com.caltezo.core.net.http.BaseResp<T>>): T {
        var result: com.caltezo.core.net.http.BaseResp<T>? = null
        request.subscribe({ result = it }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { result != null })
        return result!!.data
    }

    @Test
    fun anAdvertTakenOnThePlaceOrderScreenBecomesANewOrderWhoseDetailAwaitsPayment() {
        val server = OtcStand.start()
        try {
            val api = ServiceManager.getService(C2CApiService::class.java)
            call(api.sendPlaceOrder(C2CPublishOrderReq().apply {
                side = "sell"; baseCurrency = "usdt"; quoteCurrency = "cny"; price = 7.0; baseAmount = 100.0
                quoteMinAmountPerOrder = 10.0; quoteMaxAmountPerOrder = 700.0
            }))
            val advert = call<C2CMyTradeOrderResp>(api.queryMyTradingOrder())[0]
            OtcStand.signUp("bob@example.org")

            val controller = Robolectric.buildActivity(C2CPlaceOrderActivity::class.java)
            controller.get().orderId = advert.publicId
            val activity = controller.setup().get()
            assertTrue(NetTestSupport.await { activity.findViewById<C2CInputView>(R.id.c2c_trade_order_price).getContent()!!.isNotEmpty() })
            val numEdit = activity.findViewById<C2CInputView>(R.id.c2c_trade_order_num).getEditText()!!
            assertTrue(NetTestSupport.await { numEdit.requestFocus() })
            numEdit.setText("10")
            activity.findViewById<android.view.View>(R.id.c2c_trade_order_confirm).performClick()
            var orders = listOf<com.caltezo.otc.c2c.bean.C2COrder>()
            for (i in 0 until 20) {
                orders = call<C2COrdersResp>(api.orders(C2COrdersReq().apply { status = "new" })).items
                if (orders.isNotEmpty()) break
            }
            assertEquals(1, orders.size)
            assertEquals("buy", orders[0].side)
            assertEquals(10.0, orders[0].baseAmount, 1e-9)

            // the order's detail shows the buyer's first step (pay) as the current one
            val detail = Robolectric.buildActivity(C2COrderDetailActivity::class.java)
            detail.get().orderId = orders[0].publicOrderId.toString()
            val page = detail.setup().get()
            val steps = page.findViewById<C2COrderDetailStepView>(R.id.ods_step)
            fun selected() = steps.views.map { it.itemView!!.iv_select!!.isSelected }
            NetTestSupport.await { steps.views.size == 3 && selected() == listOf(true, false, false) }
            assertEquals(listOf(true, false, false), selected())
        } finally {
            OtcStand.stop(server)
        }
    }
}
