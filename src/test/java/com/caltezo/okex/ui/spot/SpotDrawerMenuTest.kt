package com.caltezo.okex.ui.spot

import android.app.Activity
import android.os.Looper
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.view.DrawerDialog
import com.caltezo.okex.ui.spot.view.SpotMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpotDrawerMenuTest {

    /** The drawer opens with the spot menu in it, and each entry reaches the menu's listener. */
    @Test
    fun drawerShowsTheMenuAndEachEntryReachesTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicks = ArrayList<String>()
        val menu = SpotMenuView(activity)
        menu.setListener(object : SpotMenuView.Listener {
            override fun onCloseClick() { clicks.add("close") }
            override fun onTransferClick() { clicks.add("transfer") }
            override fun onUnsettlementClick() { clicks.add("unsettled") }
            override fun onHistoryClick() { clicks.add("history") }
            override fun onBillClick() { clicks.add("bill") }
            override fun onMarginDescClick() { clicks.add("margin") }
        })
        val drawer = DrawerDialog()
        drawer.setContent(menu)
        drawer.show(activity.fragmentManager, "drawer")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(drawer.dialog.findViewById(R.id.tv_history))
        for (id in intArrayOf(R.id.tv_transfer, R.id.tv_unsettlement, R.id.tv_history, R.id.tv_bill, R.id.tv_margin_desc, R.id.iv_close)) {
            drawer.dialog.findViewById<android.view.View>(id).performClick()
        }
        assertEquals(listOf("transfer", "unsettled", "history", "bill", "margin", "close"), clicks)
    }
}
