/*
 * Opens the funding-settlement activity and waits for three rows in the settlement list inside its
 * pager. It then compares the rows' funding rates, in order, with the first page of 20 settlements
 * fetched from SwapApiService for the contract.
 */
package com.caltezo.okex.ui.swap

import android.view.View
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.texts
import com.caltezo.okex.ui.swap.delivery.SwapDeliveryHistoryActivity
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The funding-settlement screen opens on the first contract and lists its settlements with their funding rates. */
@RunWith(RobolectricTestRunner::class)
class SwapFundingSettleTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    @Test
    fun listsTheSettlementsOfTheFirstContract() {
        val activity = Robolectric.buildActivity(SwapDeliveryHistoryActivity::class.java).setup().get()
        // A lambda, so the list is looked up again through the pager on every use instead of being
        // held.
        val list = { activity.findViewById<View>(R.id.vp_pager).findViewById<View>(R.id.mrv_deliver) }
        // laidOut measures the list on each poll, and the test fails unless exactly three rate
        // fields appear.
        assertTrue(NetTestSupport.await { texts(laidOut(list(), 6000), R.id.tvEstimatedFundingRate).size == 3 })
        val settled = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).getFundingSettle(SwapTestSupport.CONTRACT, 1, 20)).data.fundSettle!!
        // The screen's rates must equal the service's rates as text, in the same order.
        assertEquals(settled.map { it.fundingRate }, texts(list(), R.id.tvEstimatedFundingRate))
    }
}
