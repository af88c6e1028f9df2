package com.caltezo.okex.ui.futures

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.spot.SpotTestSupport
import com.caltezo.requests.ServiceManager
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
import org.robolectric.shadows.ShadowDialog

/** The futures trade page places a limit order after its confirmation; the leverage and margin-mode pickers change the account's settings. */
@RunWith(RobolectricTestRunner::class)
class FuturesTradeTest {
    private lateinit var server: ExchangeServer
    private val service get() = ServiceManager.getService(ApiService::class.java)

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
    }

    @After
    fun tearDown() {
        SpotTestSupport.stop(server)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun selectContract(): Contract {
        var loaded = false
        FuturesCoinManager.loadCoins { loaded = true }
        assertTrue(NetTestSupport.await { idle(); loaded })
        val contract = FuturesCoinManager.getCoins().first().contracts!!.first()
        FuturesViewConfig.getInstance().selectContractById(contract.id)
        return contract
    }

    private fun layout(root: View, done: () -> Boolean) = assertTrue(NetTestSupport.await {
        idle(); root.measure(0, 0); root.layout(0, 0, 1080, 4000); done()
    })

    private fun clickText(root: View, text: String): Boolean {
        if (root is TextView && root.text.toString() == text) return root.performClick()
        return root is ViewGroup && (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
    }

    private fun confirm(activity: Activity) {
        idle()
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.ok)))
    }

    @Test
    fun openingALongAtALimitPlacesTheOrder() {
        val contract = selectContract()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FuturesSettings.setAmountType(activity, 1)
        val fragment = FuturesTradeFragment.newInstance()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        idle()
        fragment.updateUserVisibility(true, true)
        val root = fragment.view!!
        layout(root) { root.findViewById<FuturesInputView>(R.id.input_price)?.isShown == true }
        root.findViewById<FuturesInputView>(R.id.input_price).setText("1000")
        root.findViewById<FuturesInputView>(R.id.input_number).setText("2")
        root.findViewById<View>(R.id.open_long).performClick()
        confirm(activity)
        val req = FutureGetOrderRequest.FutureGetOrderReq().apply { symbol = contract.symbol }
        assertTrue(NetTestSupport.await { SpotTestSupport.call(service.loadFuturesOrders(req)).data.orders.size == 1 })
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
