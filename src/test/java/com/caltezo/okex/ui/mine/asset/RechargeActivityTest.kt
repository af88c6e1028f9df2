package com.caltezo.okex.ui.mine.asset

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest {
    private val server = AppModules.startLoggedIn()

    @After
    fun stop() = AppModules.stop(server)

    private fun addresses(view: View): List<String> = when {
        view.id == R.id.tv_address_value -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { addresses(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theDepositPageShowsTheAccountsAddressForTheCoin() {
        val expected = AppModules.call(ServiceManager.getService(ApiService::class.java).getRechargeAddress(1)).data.address
        val controller = Robolectric.buildActivity(RechargeActivity::class.java)
        controller.get().supportCurrency.currencyId = 1
        controller.get().supportCurrency.currency = "btc"
        val activity = controller.setup().get()
        assertTrue(NetTestSupport.await { expected in addresses(activity.window.decorView) })
    }
}
