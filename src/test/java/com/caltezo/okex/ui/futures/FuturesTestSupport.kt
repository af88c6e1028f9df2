package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.SpotTestSupport
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Steps the futures tests share: the main looper, a screen laid out until it shows something, taps on a text, the first contract, orders at the exchange. */
object FuturesTestSupport {
    val service: ApiService get() = ServiceManager.getService(ApiService::class.java)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun layout(root: View, done: () -> Boolean) = assertTrue(NetTestSupport.await {
        idle(); root.measure(0, 0); root.layout(0, 0, 1080, 4000); done()
    })

    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        return if (root is ViewGroup) (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull() else null
    }

    /** Opens the menu under anchor and taps its row of that title (the row listens, not its title). */
    fun pick(anchor: View, title: String) {
        anchor.performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        layout(menu) { findText(menu, title) != null }
        var item: View = findText(menu, title)!!
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
    }

    /** Taps OK on the newest dialog. */
    fun confirm(activity: Activity) {
        idle()
        assertTrue(findText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.ok))!!.performClick())
    }

    /** Loads the contracts and selects the first one, as the contract picker does. */
    fun selectContract(): Contract {
        var loaded = false
        FuturesCoinManager.loadCoins { loaded = true }
        assertTrue(NetTestSupport.await { idle(); loaded })
        val contract = FuturesCoinManager.getCoins().first().contracts!!.first()
        FuturesViewConfig.getInstance().selectContractById(contract.id)
        return contract
    }

    /** A limit order at the exchange: it rests or, when it crosses the last price, fills at its price. */
    fun trade(contract: Contract, type: Int, price: Double, amount: Int) {
        val placed = SpotTestSupport.call(service.sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq().apply {
            symbol = contract.symbol; contractId = contract.id; this.type = type; this.price = price; this.amount = amount
        }))
        assertEquals(placed.msg, 0, placed.code)
    }

    /** Shows a tab's fragment in a plain activity, as its pager does when the tab comes into view. */
    fun show(fragment: LazyFragment, host: ActivityController<out Activity> = Robolectric.buildActivity(Activity::class.java)): Activity {
        val activity = host.setup().get()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        idle()
        fragment.updateUserVisibility(true, true)
        return activity
    }
}
