package com.caltezo.okex.ui.mine.asset

import android.app.DialogFragment
import android.view.View
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val controller = Robolectric.buildActivity(AssetsActivity::class.java)
        controller.get().accountType = 0
        val activity = controller.setup().get()
        val screen = activity.window.decorView
        assertTrue(NetTestSupport.await { texts(screen, R.id.tv_spot_title).any { it.equals("btc", true) } })
        assertTrue("0.50000000" in texts(screen, R.id.tv_spot_available)) // the wallet's balance at sign-up

        val btc = texts(screen, R.id.tv_spot_title).indexOfFirst { it.equals("btc", true) }
        val rows = mutableListOf<View>()
        fun collect(v: View) { if (v.id == R.id.spot_layout) rows += v else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(screen)
        rows[btc].performClick()
        val wallet = activity.fragmentManager.findFragmentById(R.id.container)
        lateinit var sheet: DialogFragment
        assertTrue(NetTestSupport.await {
            (wallet.childFragmentManager.findFragmentByTag(WalletOperationDFragment::class.java.simpleName) as? DialogFragment)?.also { sheet = it }?.dialog != null
        })
        assertEquals(View.VISIBLE, sheet.dialog.findViewById<View>(R.id.wallet_withdrawal).visibility)
    }
}
