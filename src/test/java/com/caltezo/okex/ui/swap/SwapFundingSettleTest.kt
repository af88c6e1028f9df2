package com.caltezo.okex.ui.swap

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.swap.delivery.SwapDeliveryHistoryActivity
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

/** The funding-settlement screen opens on the first contract and lists its settlements with their funding rates. */
@RunWith(RobolectricTestRunner::class)
class SwapFundingSettleTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SwapTestSupport.start()
        OKexApp.mApplication = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        SwapTestSupport.stop(server)
    }

    private fun texts(view: View, id: Int): List<String> =
            if (view.id == id && view is TextView) listOf(view.text.toString())
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it), id) } } ?: emptyList()

    @Test
    fun listsTheSettlementsOfTheFirstContract() {
        val activity = Robolectric.buildActivity(SwapDeliveryHistoryActivity::class.java).setup().get()
        val list = { activity.findViewById<View>(R.id.vp_pager).findViewById<View>(R.id.mrv_deliver) }
        assertTrue(NetTestSupport.await {
            list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
            list().layout(0, 0, 1080, 6000)
            texts(list(), R.id.tvEstimatedFundingRate).size == 3
        })
        val settled = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).getFundingSettle(SwapTestSupport.CONTRACT, 1, 20)).data.fundSettle!!
        assertEquals(settled.map { it.fundingRate }, texts(list(), R.id.tvEstimatedFundingRate))
    }
}
