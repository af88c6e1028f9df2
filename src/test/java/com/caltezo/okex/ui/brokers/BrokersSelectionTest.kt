package com.caltezo.okex.ui.brokers

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.caltezo.biz.config.require
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrokersSelectionTest {

    @Test
    fun aBrokerFoundByNameAndPickedBecomesTheAppsHost() {
        val server = AppModules.startLoggedIn()
        try {
            val activity = Robolectric.buildActivity(BrokersSelectionActivity::class.java).setup().get()
            val brokers = (activity.findViewById<ViewGroup>(R.id.content_layout)).getChildAt(2) as RecyclerView
            assertTrue(NetTestSupport.await { brokers.adapter != null })
            activity.findViewById<EditText>(R.id.et_search).setText("Sample")
            assertTrue(NetTestSupport.await { brokers.visibility == View.VISIBLE && brokers.childCount == 1 })
            brokers.getChildAt(0).performClick()

            assertEquals("https://sample.markets.example", "KEY_OKEX_REFER_URL".require<String>())
            assertTrue("KEY_OKEX_WS_URL".require<String>().endsWith("?brokerId=Mg"))
            assertTrue(activity.isFinishing)
        } finally {
            AppModules.stop(server)
        }
    }
}
