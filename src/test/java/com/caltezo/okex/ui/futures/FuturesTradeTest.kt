package com.caltezo.okex.ui.futures

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.confirm
import com.caltezo.okex.ui.futures.FuturesTestSupport.findText
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.FuturesTestSupport.selectContract
import com.caltezo.okex.ui.futures.FuturesTestSupport.service
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The futures trade page places a limit order after its confirmation; the leverage and margin-mode pickers change the account's settings. */
@RunWith(RobolectricTestRunner::class)
class FuturesTradeTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
    }

    @After
    fun tearDown() {
        SpotTestSupport.stop(server)
    }

    /** Shows the trade page of the first contract, amounts in contracts; returns its activity and view. */
    private fun showTradePage(): Pair<Activity, View> {
        FuturesSettings.setAmountType(RuntimeEnvironment.getApplication(), 1)
        val fragment = FuturesTradeFragment.newInstance()
        val activity = FuturesTestSupport.show(fragment)
        val root = fragment.view!!
        layout(root) { root.findViewById<FuturesInputView>(R.id.input_price)?.isShown == true }
        return activity to root
    }

    @Test
    fun openingALongAtALimitPlacesTheOrder() {
        val contract = selectContract()
        val (activity, root) = showTradePage()
        root.findViewById<FuturesInputView>(R.id.input_price).setText("1000")
        root.findViewById<FuturesInputView>(R.id.input_number).setText("2")
        root.findViewById<View>(R.id.open_long).performClick()
        confirm(activity)
        val req = FutureGetOrderRequest.FutureGetOrderReq().apply { symbol = contract.symbol }
        assertTrue(NetTestSupport.await { SpotTestSupport.call(service.loadFuturesOrders(req)).data.orders.size == 1 })
    }

    @Test
    fun triggerStrategyPlacesAPlanOrder() {
        val contract = selectContract()
        SpotTestSupport.call(service.sendAgreeStrategy()) // the strategies' agreement, given once
        val (activity, root) = showTradePage()
        root.findViewById<View>(R.id.txt_strategy).performClick()
        idle()
        var item: View = findText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, activity.getString(R.string.futures_trigger))!!
        while (!item.hasOnClickListeners()) item = item.parent as View // the menu row listens, not its title
        item.performClick()
        layout(root) { root.findViewById<FuturesInputView>(R.id.input_trigger_price)?.isShown == true }
        root.findViewById<FuturesInputView>(R.id.input_trigger_price).setText("900")
        root.findViewById<FuturesInputView>(R.id.input_trigger_entrust_price).setText("1000")
        root.findViewById<FuturesInputView>(R.id.input_number).setText("2")
        root.findViewById<View>(R.id.open_long).performClick()
        confirm(activity)
        val req = FutureGetPlanOrderRequest.FutureGetPlanOrderReq().apply { symbol = contract.symbol; status = 1 }
        assertTrue(NetTestSupport.await { SpotTestSupport.call(service.getFuturePlanOrder(req)).data.planList.size == 1 })
    }

    @Test
    fun leveragePickerChangesTheLeverage() {
        val contract = selectContract()
        val intent = Intent(RuntimeEnvironment.getApplication(), FuturesLeverRateSelectActivity::class.java)
                .putExtra(FuturesLeverRateSelectActivity.PARAM_BOND_TYPE, 1)
                .putExtra(FuturesLeverRateSelectActivity.PARAM_SELECTED_LEVER_RATE, 10)
                .putIntegerArrayListExtra(FuturesLeverRateSelectActivity.PARAM_LEVER_RATE_LIST, arrayListOf(10, 20))
        val activity = Robolectric.buildActivity(FuturesLeverRateSelectActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        layout(activity.window.decorView) { list.childCount >= 2 }
        list.getChildAt(1).performClick()
        val req = FuturesGetLeverRateReq().apply { symbol = contract.symbol; contractId = contract.id }
        assertTrue(NetTestSupport.await { SpotTestSupport.call(service.getLeverRate(req)).data.lever == 20 })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun marginModePickerSwitchesToFixed() {
        val contract = selectContract()
        val activity = Robolectric.buildActivity(FuturesSelectAccountModeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.item_1).performClick()
        confirm(activity)
        assertTrue(NetTestSupport.await { idle(); activity.isFinishing })
        assertEquals(2, shadowOf(activity).resultIntent.getIntExtra("bondtype", 0))
        assertEquals(2, SpotTestSupport.call(service.loadNewFuturesHolding(contract.symbol)).data.first().bondType)
    }
}
