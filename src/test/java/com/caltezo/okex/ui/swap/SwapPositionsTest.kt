package com.caltezo.okex.ui.swap

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.SwapMarginModeSettingsBody
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.views
import com.caltezo.okex.ui.swap.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.position.SwapPositionFragment
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The positions tab shows a fixed-margin long; its close and margin buttons, through their dialogs, close part of it and add margin at the exchange; in margin mode 1 its margin ratio shows 0. */
@RunWith(RobolectricTestRunner::class)
class SwapPositionsTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)
    private val service get() = ServiceManager.getService(SwapApiService::class.java)

    private fun shown(list: RecyclerView, id: Int): List<View> = views(laidOut(list)).filter { it.id == id && it.isShown }

    private fun long(): SwapPositionBean = SwapTestSupport.call(service.loadSwapPosition(SwapTestSupport.CONTRACT)).data.first { it.side == 1 }

    @Test
    fun closesPartOfTheLongAndAddsMargin() {
        SwapTestSupport.call(service.setPosMode(SwapMarginModeSettingsBody(SwapTestSupport.CONTRACT, 2)))
        SwapTestSupport.call(service.swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            contract = SwapTestSupport.CONTRACT; price = 7000.0; amount = 10; direction = 1
        }))
        val before = long()
        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val fragment = SwapPositionFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.updateUserVisibility(true, true)
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view_swap_position)
        assertTrue(NetTestSupport.await { shown(list, R.id.close_position).size == 1 })
        // margin ratio: margin and unrealized profit against the position's coin value at the last price
        assertEquals("%.2f%%".format((before.posMargin + before.profitUnReal) * before.lastPrice / (before.posQty * before.unitAmount) * 100), SwapTestSupport.texts(list, R.id.margin_ratio).single())

        shown(list, R.id.close_position)[0].performClick()
        assertTrue(NetTestSupport.await { activity.fragmentManager.findFragmentByTag("SwapClosePositionDialog")?.view != null })
        val close = activity.fragmentManager.findFragmentByTag("SwapClosePositionDialog")
        // 3.5 contracts' worth of coin at the last price goes as 3 contracts
        close.view!!.findViewById<EditText>(R.id.amount_edit).setText((3.5 * before.unitAmount / before.lastPrice).toString())
        close.view!!.findViewById<TextView>(R.id.close_limit).performClick()
        assertTrue(NetTestSupport.await { long().posQty.toInt() == 7 })

        assertTrue(NetTestSupport.await { shown(list, R.id.adjust_margin).size == 1 })
        val margin = long().posMargin
        shown(list, R.id.adjust_margin)[0].performClick()
        val adjust = { activity.fragmentManager.findFragmentByTag("SwapAdjustMarginDialog") }
        // the available margin has come (the message shows 0 until then)
        assertTrue(NetTestSupport.await { adjust()?.view?.findViewById<TextView>(R.id.available_message)?.text?.any { it in '1'..'9' } == true })
        adjust()!!.view!!.findViewById<EditText>(R.id.add_margin).setText("0.01")
        adjust()!!.view!!.findViewById<TextView>(R.id.adjust_margin_commit).performClick()
        assertTrue(NetTestSupport.await { Math.abs(long().posMargin - margin - 0.01) < 1e-9 })

        // margin mode 1 (the account-mode screen's first row) has no margin ratio of its own: the row shows 0 once the tab is shown again
        Robolectric.buildActivity(FuturesSelectAccountModeActivity::class.java).setup().get().findViewById<View>(R.id.item_0).performClick()
        SwapTestSupport.confirm()
        assertTrue(NetTestSupport.await { long().marginMode == 1 })
        fragment.updateUserVisibility(false, true)
        fragment.updateUserVisibility(true, true)
        assertTrue(NetTestSupport.await { SwapTestSupport.texts(laidOut(list), R.id.margin_ratio) == listOf("0.00%") })
    }
}
