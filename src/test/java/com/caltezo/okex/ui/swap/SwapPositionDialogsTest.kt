/*
 * Tests the margin and close dialogs of a long position. longPosition places a 10-contract long at
 * 7000 and returns the side-1 position read back from the service. Each dialog is shown on a
 * history activity, and the main looper is idled so the dialog's view exists. Its fields are then
 * filled and the listener's arguments are collected into a list. The margin tests check the
 * liquidation price preview and the amount offered for reduction. The close test checks that a
 * coin amount is sent as whole contracts.
 */
package com.caltezo.okex.ui.swap

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.bean.swap.SwapMarginAdjustReq
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.position.SwapAdjustMarginDialog
import com.caltezo.okex.ui.swap.position.SwapClosePositionDialog
import com.caltezo.requests.ServiceManager
import java.math.BigDecimal
import java.math.RoundingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dialogs of a long position: margin (the liquidation price it previews) and close (the contracts it sends). */
@RunWith(RobolectricTestRunner::class)
class SwapPositionDialogsTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)
    private val service get() = ServiceManager.getService(SwapApiService::class.java)

    /**
     * first throws if the service returns no long, so a failed fill stops the test here.
     */
    private fun longPosition(): SwapPositionBean {
        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            contract = SwapTestSupport.CONTRACT; price = 7000.0; amount = 10; direction = 1
        }
        SwapTestSupport.call(service.swapSendFuturesLimitTrade(req))
        return SwapTestSupport.call(service.loadSwapPosition(SwapTestSupport.CONTRACT)).data.first { it.side == 1 }
    }

    private fun host() = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()

    @Test
    fun addingMarginPreviewsTheLowerLiquidationPriceAndSendsTheAmount() {
        val position = longPosition()
        val activity = host()
        // Holds the listener's arguments in call order, so one assertEquals checks both what was
        // sent and which callback fired.
        val sent = ArrayList<Any>()
        val dialog = SwapAdjustMarginDialog()
        dialog.setPosition(position)
        dialog.setAdjustListener(object : SwapAdjustMarginDialog.AdjustMarginListener {
            override fun onAddMargin(amount: Double, contract: String, type: Int) { sent.addAll(listOf(amount, contract, type)) }
            override fun onReduceMargin(amount: Double, contract: String, type: Int) { sent.add("reduce") }
        })
        dialog.show(activity.fragmentManager, "margin")
        // Without idling the looper, the dialog's view may not be created yet and dialog.view
        // would be null.
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.view!!
        val commit = view.findViewById<TextView>(R.id.adjust_margin_commit)
        // Commit starts disabled because no margin has been typed yet.
        assertTrue(NetTestSupport.await { view.findViewById<TextView>(R.id.available_message).text.contains("0.9") })
        assertTrue(!commit.isEnabled)

        view.findViewById<EditText>(R.id.add_margin).setText("0.01")
        // long: (1 + mmr) / (margin / (face value * contracts) + 1 / settlement price)
        val liquidation = (1 + position.getPositionMarginRate(false)) /
                ((position.posMargin + 0.01) / (position.unitAmount * position.posQty) + 1 / position.settlePrice)
        // The price is floored to one decimal and prefixed with the currency mark. For example,
        // with face value 100, 10 contracts, settle price 7000 and margin 0.0142857 + 0.01:
        // 0.0242857 / 1000 + 1 / 7000 = 0.000167143, so the price is about 5983 × (1 + mmr).
        val price = SwapSettings.getCurrencyMark(activity) + BigDecimal(liquidation).setScale(1, RoundingMode.FLOOR).toPlainString()
        // Adding margin to a long must move its liquidation price below the settlement price.
        assertTrue(liquidation > 0 && liquidation < position.settlePrice)
        assertEquals(activity.getString(R.string.futures_add_margin_flat_price_message, price),
                view.findViewById<TextView>(R.id.flat_price_message).text.toString())

        assertTrue(commit.isEnabled)
        commit.performClick()
        // The expected arguments are the typed 0.01, the contract and type 1, and "reduce" must
        // not appear.
        assertEquals(listOf(0.01, SwapTestSupport.CONTRACT, 1), sent)
    }

    /** Reducing offers only the margin above what the position needs at its leverage: the 0.015625 BTC added to the long. */
    @Test
    fun reducingOffersTheMarginAboveTheInitial() {
        val position = longPosition()
        // The margin is added at the exchange after the position was read. The dialog therefore
        // gets the older bean and must find the extra 0.015625 itself.
        SwapTestSupport.call(service.AdjustSwapMargin(SwapMarginAdjustReq().setContract(SwapTestSupport.CONTRACT).setSide(1).setAmount("0.015625").setType(1)))
        val dialog = SwapAdjustMarginDialog()
        dialog.setPosition(position)
        dialog.show(host().fragmentManager, "margin")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.view!!
        // Switches the dialog to the reduce side before its available amount is read.
        view.findViewById<android.view.View>(R.id.ll_reduce_margin).performClick()
        val message = view.findViewById<TextView>(R.id.available_message)
        // The message text is the failure message, and 0.015625 is expected to show as 0.0156.
        assertTrue(message.text.toString(), NetTestSupport.await { message.text.contains("0.0156") })
        assertTrue(message.text.toString(), message.text.endsWith(" BTC"))
    }

    /** Amounts are typed in coin by default and sent as whole contracts: coin / (face value / last price), truncated. */
    @Test
    fun closingSendsTheCoinAmountAsWholeContracts() {
        val position = longPosition()
        val activity = host()
        val sent = ArrayList<Any>()
        val dialog = SwapClosePositionDialog()
        dialog.setPosition(position)
        dialog.setCloseListener { p, price, amount, type -> sent.addAll(listOf(p.contract, price, amount, type)) }
        dialog.show(activity.fragmentManager, "close")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.view!!
        view.findViewById<EditText>(R.id.price_edit).setText("6000")
        // Types the coin worth of 3.5 contracts at the last price, so the conversion back gives
        // 3.5 contracts.
        view.findViewById<EditText>(R.id.amount_edit).setText((3.5 * position.unitAmount / position.lastPrice).toString())
        view.findViewById<TextView>(R.id.close_limit).performClick()
        // 3.5 contracts are truncated to 3, the typed price 6000 is sent, and the type is 0.
        assertEquals(listOf(SwapTestSupport.CONTRACT, 6000.0, 3, 0), sent)
    }
}
