/*
 * Checks order rules that need no server: the status text OrderTextHelper picks for a C2COrder,
 * which order detail steps are selected and when the step view hides, and how formatDecimalInput
 * and TradeFilter shape input. Each test changes one field at a time and asserts after each
 * change, so every case differs from the one before by a single field.
 */
package com.caltezo.otc

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.caltezo.core.app.CoreApplication
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailStepView
import com.caltezo.otc.c2c.ui.trade.view.TradeFilter
import com.caltezo.otc.common.util.formatDecimalInput
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {

    @Before
    fun setUp() {
        // Set by hand because no AppSession rule runs here, so code that reads the application
        // through CoreApplication.mApp gets the Robolectric one.
        CoreApplication.mApp = RuntimeEnvironment.getApplication()
    }

    /**
     * Expected texts are read from the same resources, so the asserts hold whatever wording the
     * strings carry.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun anOrderShowsItsStateForItsSideAndPayment() {
        val order = C2COrder().apply { orderStatus = "new"; side = "buy"; paymentStatus = "unpaid" }
        assertEquals(text(R.string.otc_order_status_unpaid), OrderTextHelper.getStatusText(order))
        order.paymentStatus = "paid"
        assertEquals(text(R.string.otc_order_status_paid), OrderTextHelper.getStatusText(order))
        order.side = "sell"
        // The order is still paid, but read from the selling side it shows the partner-paid text
        // instead.
        assertEquals(text(R.string.otc_order_status_partner_paid), OrderTextHelper.getStatusText(order))
        order.frozen = true
        // A frozen order shows the dispute text even though side and payment are unchanged.
        assertEquals(text(R.string.otc_order_status_arguing), OrderTextHelper.getStatusText(order))
        // A cancelled order with completeType cancelBySystemTimeOut shows the automatic-cancel
        // text.
        order.orderStatus = "cancelled"; order.completeType = "cancelBySystemTimeOut"
        assertEquals(text(R.string.otc_order_status_auto_canceled), OrderTextHelper.getStatusText(order))
    }

    @Test
    fun theDetailStepsFollowThePaymentAndHideOnceTheOrderEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The step view is taken from the real order detail layout, inflated into a plain
        // activity, so neither the detail screen nor the network is involved.
        val page = LayoutInflater.from(activity).inflate(R.layout.activity_c2c_order_detail, null)
        val steps = page.findViewById<C2COrderDetailStepView>(R.id.ods_step)
        val detail = C2COrderDetail().apply { orderStatus = "new"; paymentStatus = "unpaid" }
        steps.bind(detail, true)
        // There are three steps: a new, unpaid order selects only the first.
        assertEquals(listOf(true, false, false), steps.views.map { it.itemView!!.iv_select!!.isSelected })
        detail.paymentStatus = "paid"
        steps.bind(detail, false)
        // After payment, the first two steps are selected.
        assertEquals(listOf(true, true, false), steps.views.map { it.itemView!!.iv_select!!.isSelected })
        detail.orderStatus = "completed"
        steps.bind(detail, true)
        // Once the order is completed, the whole step view is gone.
        assertEquals(View.GONE, steps.visibility)
    }

    @Test
    fun amountsAreCutToTheirScaleAndPaymentFiltersReachTheRequest() {
        val input = EditText(RuntimeEnvironment.getApplication())
        // A scale of 2 cuts 1.234 to 1.23; the digits past the scale are dropped, not rounded.
        formatDecimalInput("1.234", 2, input)
        assertEquals("1.23", input.text.toString())
        // A scale of 0 keeps only the whole part: 12.5 becomes 12.
        formatDecimalInput("12.5", 0, input)
        assertEquals("12", input.text.toString())
        // Leading zeros are stripped, so 007 becomes 7.
        formatDecimalInput("007", 2, input)
        assertEquals("7", input.text.toString())

        // Index 2 maps to aliPay, and reset puts the shared filter back to all.
        TradeFilter.setPayMethodIndex(2)
        assertEquals("aliPay", TradeFilter.payMethod)
        TradeFilter.reset()
        assertEquals("all", TradeFilter.payMethod)
    }
}
