package com.caltezo.okex.ui.mine.asset.transfer

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetsTransferActivityTest {
    @get:Rule val app = AppSession()

    @Test
    fun partOfTheFundingBalanceMovesToSpotAndTheMaximumFollows() {
        val controller = Robolectric.buildActivity(AssetsTransferActivity::class.java)
        controller.get().transferType = 6 // from the funding account (0.5 btc at sign-up) to spot
        controller.get().symbolId = 1
        val activity = controller.setup().get()
        val max = activity.findViewById<TextView>(R.id.tv_amount)
        assertTrue(NetTestSupport.await { max.text.contains("0.50000000") })

        activity.findViewById<EditText>(R.id.et_amount_transfer).setText("0.4")
        activity.findViewById<Button>(R.id.tv_confirm).performClick()
        assertTrue(NetTestSupport.await { max.text.contains("0.10000000") })
    }

    @Test
    fun theHomesTransferWithNoCoinNamedMovesTheFirstCoinOfTheAccounts() {
        val controller = Robolectric.buildActivity(AssetsTransferActivity::class.java)
        controller.get().transferType = 6 // the home's transfer button names no coin
        val activity = controller.setup().get()
        val max = activity.findViewById<TextView>(R.id.tv_amount)
        assertTrue(NetTestSupport.await { max.text.contains("0.50000000") })
        assertEquals("btc", activity.findViewById<TextView>(R.id.tv_coin_select).text.toString().lowercase())

        activity.findViewById<EditText>(R.id.et_amount_transfer).setText("0.4")
        activity.findViewById<Button>(R.id.tv_confirm).performClick()
        assertTrue(NetTestSupport.await { max.text.contains("0.10000000") })
    }
}
