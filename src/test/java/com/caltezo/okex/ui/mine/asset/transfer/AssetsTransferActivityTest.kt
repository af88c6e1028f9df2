/*
 * Moves 0.4 btc from the funding account to spot on the transfer screen, and checks that the shown
 * maximum drops from 0.5 to 0.1 once the server answers.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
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
        // the home's transfer button: from the funding account (0.5 btc at sign-up) to spot, no coin named (the first, btc)
        controller.get().transferType = 6
        val activity = controller.setup().get()
        val max = activity.findViewById<TextView>(R.id.tv_amount)
        // The maximum comes from the server, so it is polled until it reads 0.5 with eight
        // decimals.
        assertTrue(NetTestSupport.await { max.text.contains("0.50000000") })

        activity.findViewById<EditText>(R.id.et_amount_transfer).setText("0.4")
        activity.findViewById<Button>(R.id.tv_confirm).performClick()
        // Since 0.5 − 0.4 = 0.1, this passes only once the maximum has been reloaded after the
        // transfer.
        assertTrue(NetTestSupport.await { max.text.contains("0.10000000") })
    }
}
