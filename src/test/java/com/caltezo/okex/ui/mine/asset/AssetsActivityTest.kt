package com.caltezo.okex.ui.mine.asset

import android.view.View
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // the header and every coin's row on one screen
class AssetsActivityTest {
    private val server = AppModules.startLoggedIn()

    @After
    fun stop() = AppModules.stop(server)

    @Test
    fun theWalletListsEachCoinsBalanceAndACoinsRowOpensItsActionSheet() {
        val sheet = coinSheet("btc")
        assertTrue("0.50000000" in texts(sheet.activity.window.decorView, R.id.tv_spot_available)) // the wallet's balance at sign-up
        assertEquals(View.VISIBLE, sheet.dialog.findViewById<View>(R.id.wallet_withdrawal).visibility)
    }
}
