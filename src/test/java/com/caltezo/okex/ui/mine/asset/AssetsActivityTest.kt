package com.caltezo.okex.ui.mine.asset

import android.view.View
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.support.design.widget.TabLayout
import com.caltezo.biz.bean.spot.MarginLoanReq
import com.caltezo.biz.bean.spot.OpenMarginReq
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest
import com.caltezo.okex.ui.futures.FuturesTestSupport
import com.caltezo.okex.ui.spot.SpotTestSupport
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity
import com.caltezo.requests.ServiceManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // the header and every coin's row on one screen
class AssetsActivityTest {
    @get:Rule val app = AppSession()

    @Test
    fun theWalletListsEachCoinsBalanceItsTotalInBtcAndACoinsRowOpensItsActionSheet() {
        val sheet = coinSheet("btc")
        val screen = sheet.activity.window.decorView
        assertTrue("0.50000000" in texts(screen, R.id.tv_spot_available)) // the wallet's balance at sign-up
        // the header's total is in BTC: 5000 usdt, 0.5 btc, 5 eth and 10 ltc (at its index)
        assertTrue(showsTotal(screen, 5000 + 0.5 * 6500.5 + 5 * 180.25 + 10 * 32.15))
        assertEquals(View.VISIBLE, sheet.dialog.findViewById<View>(R.id.wallet_withdrawal).visibility)
    }

    @Test
    fun spotMarginAndC2cAccountsShowTheirBalancesAndTotalsInBtc() {
        val spotApi = ServiceManager.getService(SpotApiService::class.java)
        AppModules.call(spotApi.openUserMarginStatus(OpenMarginReq()))
        AppModules.call(spotApi.marginAccountsLoan(MarginLoanReq().apply { productId = 1; currencyId = 0; amount = "0.3" }))

        // the spot account's host: spot (10000 usdt, 1 btc, 10 eth, 20 ltc at its index), then the margin tab
        val spot = Robolectric.buildActivity(SpotAssetsActivity::class.java).setup().get()
        val spotScreen = spot.window.decorView
        assertTrue(NetTestSupport.await { "10.00000000" in texts(spotScreen, R.id.tv_spot_available) })
        assertTrue(showsTotal(spotScreen, 10000 + 6500.5 + 10 * 180.25 + 20 * 32.15))
        spot.findViewById<TabLayout>(R.id.tab_assets).getTabAt(1)!!.customView!!.performClick()
        assertTrue(NetTestSupport.await { "0.30000000" in texts(spotScreen, R.id.tv_available_first) }) // the borrowed btc
        assertTrue(showsTotal(spotScreen, 0.3 * 6500.5))

        // the C2C account: 2000 usdt, 0.2 btc
        val c2c = Robolectric.buildActivity(AssetsActivity::class.java).apply { get().accountType = 3 }.setup().get().window.decorView
        assertTrue(NetTestSupport.await { "0.20000000" in texts(c2c, R.id.tv_spot_available) })
        assertTrue(showsTotal(c2c, 2000 + 0.2 * 6500.5))
    }

    @Test
    fun theFuturesTabShowsEachCoinsEquityAndTheTotalInBtc() {
        val futures = Robolectric.buildActivity(AssetsActivity::class.java).apply { get().accountType = 1 }.setup().get().window.decorView
        assertTrue(NetTestSupport.await { "1.0000BTC" in texts(futures, R.id.tv_future_title_money) }) // 1 btc, 10 eth, 20 ltc at sign-up
        assertTrue(showsTotal(futures, 6500.5 + 10 * 180.25 + 20 * 32.15))
    }

    /** A crossed futures account without positions has no margin ratio: each row's reads "--". */
    @Test
    fun aCrossedFuturesAccountWithoutPositionsShowsNoMarginRatio() {
        SpotTestSupport.call(FuturesTestSupport.service.doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq().apply { symbol = "f_usd_btc" }))
        val futures = Robolectric.buildActivity(AssetsActivity::class.java).apply { get().accountType = 1 }.setup().get().window.decorView
        assertTrue(NetTestSupport.await { texts(futures, R.id.tv_future_margin_rate).size == 2 })
        assertEquals(listOf("--", "--"), texts(futures, R.id.tv_future_margin_rate))
    }

    /** A closed position's profit shows as the futures account's realized profit: 10 BTC contracts long at 7000 closed at 6000. */
    @Test
    fun aClosedFuturesPositionsProfitIsRealized() {
        val contract = FuturesTestSupport.selectContract()
        FuturesTestSupport.trade(contract, 1, 7000.0, 10)
        FuturesTestSupport.trade(contract, 3, 6000.0, 10)
        val futures = Robolectric.buildActivity(AssetsActivity::class.java).apply { get().accountType = 1 }.setup().get().window.decorView
        assertTrue(NetTestSupport.await { "-0.0238" in texts(futures, R.id.tv_future_profit) })
    }
}
