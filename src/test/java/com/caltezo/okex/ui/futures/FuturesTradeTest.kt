package com.caltezo.okex.ui.futures

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FuturesChangeLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.SetCurrencyAndUnitRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.confirm
import com.caltezo.okex.ui.futures.FuturesTestSupport.findText
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.FuturesTestSupport.pick
import com.caltezo.okex.ui.futures.FuturesTestSupport.selectContract
import com.caltezo.okex.ui.futures.FuturesTestSupport.service
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.futures.order.FuturesOpenOrdersFragment
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The futures trade page opens and closes at a limit and places the algo orders after their confirmation; the leverage and margin-mode pickers change the account's settings. */
@RunWith(RobolectricTestRunner::class)
class FuturesTradeTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    /** Shows the trade page of the first contract, amounts in contracts (in the coin when [inCoin]: the unit picked in the futures settings), once the contract's last price has come into its empty price field; returns its activity and view. */
    private fun showTradePage(host: ActivityController<out Activity> = Robolectric.buildActivity(Activity::class.java), inCoin: Boolean = false): Pair<Activity, View> {
        if (inCoin) SpotTestSupport.call(service.setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq().apply { bit = 19; value = "0" }))
        FuturesSettings.setAmountType(RuntimeEnvironment.getApplication(), if (inCoin) 0 else 1)
        val fragment = FuturesTradeFragment.newInstance()
        val activity = FuturesTestSupport.show(fragment, host)
        val root = fragment.view!!
        // the page reloads the contracts when it shows: until they come, an order has no contract
        layout(root) { root.findViewById<FuturesInputView>(R.id.input_price)?.run { isShown && getContent().isNotEmpty() } == true }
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

    /** The close tab closes part of a held long at the last price (it fills): 1 BTC at 6600 USD is 66 contracts of 100 USD. */
    @Test
    fun closeTabClosesPartOfALong() {
        val contract = selectContract()
        FuturesTestSupport.trade(contract, BaseFuturesTradeReq.TYPE_OPEN_LONG, 6600.0, 100) // above the last price: a long of 100
        val (activity, root) = showTradePage(inCoin = true)
        root.findViewById<ViewGroup>(R.id.tab_open_close).getChildAt(1).performClick()
        layout(root) { root.findViewById<TextView>(R.id.close_long_available_positions)?.run { isShown && text.isNotEmpty() } == true }
        root.findViewById<FuturesInputView>(R.id.input_price).setText("6600")
        root.findViewById<FuturesInputView>(R.id.input_number).setText("1")
        assertTrue(root.findViewById<View>(R.id.close_long).isEnabled)
        root.findViewById<View>(R.id.close_long).performClick()
        idle() // order confirmation is on by default: the order's summary asks first
        assertTrue(findText(ShadowDialog.getLatestDialog().window!!.decorView, "\$6600") != null)
        confirm(activity)
        assertTrue(NetTestSupport.await { SpotTestSupport.call(service.loadNewFuturesHolding(contract.symbol)).data.sumOf { h -> h.holding!!.sumOf { it.buy_amount } } == 34.0 })
    }

    /** A long opened after the leverage went from 10x to 20x is held at 20x: the close tab offers it and its margin is at 20x. */
    @Test
    fun aLongOpenedAfterTheLeverageChangeIsHeldAtTheNewLeverage() {
        val contract = selectContract()
        SpotTestSupport.call(service.loadNewFuturesHolding(contract.symbol)) // the page has shown the holdings at 10x
        SpotTestSupport.call(service.changeLeverRateNew(FuturesChangeLeverRateReq().apply { symbol = contract.symbol; contractId = contract.id; leverRate = 20.0 }))
        FuturesTestSupport.trade(contract, BaseFuturesTradeReq.TYPE_OPEN_LONG, 6600.0, 100)
        val (_, root) = showTradePage(inCoin = true)
        root.findViewById<ViewGroup>(R.id.tab_open_close).getChildAt(1).performClick()
        // 100 contracts of 100 USD at the last price, 6600: 1.5152 BTC
        layout(root) { root.findViewById<TextView>(R.id.close_long_available_positions)?.run { isShown && text.toString() == "1.5152" } == true }
        val bond = SpotTestSupport.call(service.loadNewFuturesHolding(contract.symbol)).data.sumOf { h -> h.holding!!.sumOf { it.buy_bond } }
        assertEquals(100 * 100 / 6600.0 / 20, bond, 1e-9)
    }

    /** Beside open long and open short stand the available margin (1 BTC) and the coin each side opens in the coin's digits: at 10x about 9.9 BTC. */
    @Test
    fun availableAmountsBesideTheOpenButtonsShowTheCoinsDigits() {
        selectContract()
        val (_, root) = showTradePage(inCoin = true)
        val text = { id: Int -> root.findViewById<TextView>(id).text.toString() }
        layout(root) { text(R.id.available_contract_long).isNotEmpty() }
        assertEquals(listOf("1", "1"), listOf(text(R.id.available_value_long), text(R.id.available_value)))
        for (id in listOf(R.id.available_contract_long, R.id.available_contract)) assertTrue(text(id), Regex("9\\.9\\d{1,3}").matches(text(id)))
    }

    @Test
    fun triggerStrategyPlacesAPlanOrder() {
        val contract = selectContract()
        SpotTestSupport.call(service.sendAgreeStrategy()) // the strategies' agreement, given once
        val (activity, root) = showTradePage()
        place(activity, root, R.string.futures_trigger, R.id.input_trigger_price to "900", R.id.input_trigger_entrust_price to "1000", R.id.input_number to "2")
        val req = FutureGetPlanOrderRequest.FutureGetPlanOrderReq().apply { symbol = contract.symbol; status = 0 }
        assertTrue(NetTestSupport.await { SpotTestSupport.call(service.getFuturePlanOrder(req)).data.planList.size == 1 })
    }

    /** Picks the strategy on the trade page, fills its inputs, opens a long and confirms it. */
    private fun place(activity: Activity, root: View, strategy: Int, vararg inputs: Pair<Int, String>) {
        pick(root.findViewById(R.id.txt_strategy), activity.getString(strategy))
        layout(root) { root.findViewById<FuturesInputView>(inputs[0].first)?.isShown == true }
        for ((id, text) in inputs) root.findViewById<FuturesInputView>(id).setText(text)
        root.findViewById<View>(R.id.open_long).performClick()
        val toasts = ShadowToast.shownToastCount()
        confirm(activity)
        // taken (its toast; the strategies' inputs are reset) before the next one is typed
        assertTrue(NetTestSupport.await { idle(); ShadowToast.shownToastCount() > toasts })
        assertEquals(activity.getString(R.string.futures_trade_success), ShadowToast.getTextOfLatestToast())
    }

    /** Trail, iceberg and TWAP orders placed on the trade page wait in the open-orders tab under their kinds, with what was entered. */
    @Test
    fun trailIcebergAndTwapOrdersWaitInTheOpenOrders() {
        selectContract()
        SpotTestSupport.call(service.sendAgreeStrategy())
        val (activity, root) = showTradePage()
        place(activity, root, R.string.futures_trail, R.id.input_trail_price to "900", R.id.input_trail_rate to "2", R.id.input_number to "2")
        place(activity, root, R.string.futures_iceberg, R.id.input_variance to "0.4", R.id.input_total_amount to "20",
                R.id.input_avg_amount to "10", R.id.input_limit_price to "1000")
        place(activity, root, R.string.futures_twap, R.id.input_variance to "0.6", R.id.input_ratio to "50", R.id.input_total_amount to "100",
                R.id.input_per_limit to "20", R.id.input_price_limit to "1000", R.id.input_time to "10")
        val orders = FuturesOpenOrdersFragment()
        FuturesTestSupport.show(orders)
        val tab = orders.view!!
        // each kind's row shows its first value: the callback rate, the iceberg's and the TWAP's price variance
        for ((kind, value) in listOf(R.string.title_trail_order to "2.0%", R.string.title_iceberg_order to "0.4%", R.string.title_twap_order to "0.6%")) {
            pick(tab.findViewById<View>(R.id.selector).findViewById(R.id.txt_select), activity.getString(kind))
            layout(tab) { findText(tab, value) != null }
        }
    }

    /** The strategies keep their inputs in range: a callback rate above 5% is set back to 5, an iceberg variance above 1% to 1, a TWAP variance below 0.5% up to 0.5 and an interval above 120 s to 120. */
    @Test
    fun strategyInputsAreKeptInTheirRanges() {
        selectContract()
        SpotTestSupport.call(service.sendAgreeStrategy())
        val (activity, root) = showTradePage()
        fun check(strategy: Int, input: Int, typed: String, kept: String) {
            pick(root.findViewById(R.id.txt_strategy), activity.getString(strategy))
            layout(root) { root.findViewById<FuturesInputView>(input)?.isShown == true }
            root.findViewById<FuturesInputView>(input).setText(typed)
            assertEquals(kept, root.findViewById<FuturesInputView>(input).getContent())
        }
        check(R.string.futures_trail, R.id.input_trail_rate, "6", "5")
        check(R.string.futures_iceberg, R.id.input_variance, "2", "1")
        check(R.string.futures_twap, R.id.input_variance, "0.3", "0.5")
        check(R.string.futures_twap, R.id.input_time, "200", "120")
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

    /** The page's leverage opens the picker; the rate picked there shows on the page when it comes back. */
    @Test
    fun leveragePickedFromThePageShowsOnIt() {
        selectContract()
        val host = Robolectric.buildActivity(TestScreenActivity::class.java) // a screen of the app's own, as the futures tab's host is
        val (activity, root) = showTradePage(host)
        layout(root) { findText(root, "10X")?.isShown == true }
        (findText(root, "10X")!!.parent as View).performClick()
        host.pause().stop() // the picker covers the page, which stops until it comes back
        val picker = Robolectric.buildActivity(FuturesLeverRateSelectActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler)
        layout(picker.window.decorView) { findText(list, "20X") != null }
        var row: View = findText(list, "20X")!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        assertTrue(NetTestSupport.await { idle(); picker.isFinishing })
        host.restart().start().resume()
        layout(root) { findText(root, "20X")?.isShown == true }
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
