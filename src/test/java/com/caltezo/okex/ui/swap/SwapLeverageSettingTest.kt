package com.caltezo.okex.ui.swap

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity
import com.caltezo.okex.util.IntRangeInputFilter
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The leverage screen sets the typed leverage of one side (isolated margin) at the exchange. */
@RunWith(RobolectricTestRunner::class)
class SwapLeverageSettingTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    @Test
    fun isolatedLongLeverageIsSetFromTheTypedValue() {
        val controller = Robolectric.buildActivity(SwapLeverageSettingActivity::class.java)
        controller.get().apply { settingType = 2; positionSide = 1; originalLeverage = 10 }
        val activity = controller.setup().get()
        SwapTestSupport.setLeverage(activity, "15")

        val risk = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).getUserRiskLevelInfo(SwapTestSupport.CONTRACT)).data
        assertEquals(1.0 / 15, risk.longMarginRate, 1e-9)
        assertEquals(1.0 / 10, risk.shortMarginRate, 1e-9)
    }

    /** Lowering an isolated long's leverage needs the margin of the new leverage: the hint shows what is added; confirm is off when the balance cannot give it. */
    @Test
    fun loweringTheLeverageOfAPositionNeedsItsMargin() {
        SwapTestSupport.order(7000.0, 600, 1) // at 10x it holds 600 * 100 / 7000 / 10 = 0.857 of the 1 BTC
        val controller = Robolectric.buildActivity(SwapLeverageSettingActivity::class.java)
        controller.get().apply { settingType = 2; positionSide = 1; originalLeverage = 10 }
        val activity = controller.setup().get()
        val input = activity.findViewById<EditText>(R.id.edtLeverage)
        val hint = activity.findViewById<TextView>(R.id.tvHint)
        assertTrue(NetTestSupport.await { input.filters.any { it is IntRangeInputFilter } })
        // 9x needs 600 * 100 / 7000 / 9 - 0.857 = 0.0953 more, within the 0.143 left
        assertTrue(NetTestSupport.await {
            input.setText("9")
            hint.text.contains("0.0953")
        })
        assertTrue(activity.findViewById<Button>(R.id.btnConfirm).isEnabled)
        // 5x needs 0.857 more
        input.setText("5")
        assertEquals(activity.getString(R.string.swap_leverage_hint4), hint.text.toString())
        assertFalse(activity.findViewById<Button>(R.id.btnConfirm).isEnabled)
    }
}
