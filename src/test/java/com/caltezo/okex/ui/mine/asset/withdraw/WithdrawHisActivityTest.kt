/*
 * Drives a withdrawal from creation to cancellation. It sets a trade password and submits a
 * withdrawal through the API service, then opens the withdrawal history screen for the same
 * currency and cancels the listed entry through its row's cancel view. The final checks read both
 * the row and the server's history, so the cancellation has to reach the server and come back into
 * the list.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules.call
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WithdrawHisActivityTest {
    @get:Rule val app = AppSession()

    @Test
    fun aPendingWithdrawalIsListedAndCancelled() {
        val api = ServiceManager.getService(ApiService::class.java)
        // The withdrawal below carries tradePwd, so the trade password is set first with matching
        // new and repeated values; here and below, a code of 0 counts as success.
        assertEquals(0, call(api.addAssetsPass(AddTradePassReq(newPwd = "trade1", reNewPwd = "trade1"))).code)
        val req = AssetBean.WithdrawAddressSubmitReq()
        req.currencyId = 0
        req.address = "bc1-outside"
        req.amount = "0.1"
        req.tradePwd = "trade1"
        assertEquals(0, call(api.doSubmitWithDraw(req)).code)

        val controller = Robolectric.buildActivity(WithdrawHisActivity::class.java)
        // currencyId is set on the unstarted instance before setup runs the lifecycle, so the
        // screen loads the history of currency 0, the same currency the withdrawal was submitted
        // in.
        controller.get().currencyId = 0
        val activity = controller.setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(NetTestSupport.await { recycler.childCount == 1 })
        val cancel = recycler.getChildAt(0).findViewById<View>(R.id.cancel)
        assertEquals(View.VISIBLE, cancel.visibility)

        cancel.performClick()
        // the list comes back with the withdrawal cancelled, reading so and no longer offering a cancel
        assertTrue(NetTestSupport.await {
            recycler.getChildAt(0)?.findViewById<View>(R.id.cancel)?.visibility == View.GONE
        })
        assertEquals("cancelled", recycler.getChildAt(0).findViewById<TextView>(R.id.status).text.toString())
        // A status of -1 on the first history entry is what the server holds for the cancelled
        // withdrawal, checked apart from the screen's text.
        assertEquals(-1, call(api.getWithdrawHis(0)).data.withdrawHistory!![0].status)
    }
}
