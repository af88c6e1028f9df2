package com.caltezo.okex.ui.mine.asset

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

    @Test
    fun theDepositPageShowsTheAccountsAddressForTheCoin() {
        val expected = AppModules.call(ServiceManager.getService(ApiService::class.java).getRechargeAddress(1)).data.address
        val controller = Robolectric.buildActivity(RechargeActivity::class.java)
        controller.get().supportCurrency.currencyId = 1
        controller.get().supportCurrency.currency = "btc"
        val activity = controller.setup().get()
        assertTrue(NetTestSupport.await { expected in texts(activity.window.decorView, R.id.tv_address_value) })
    }
}
