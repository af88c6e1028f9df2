package com.caltezo.okex.ui.mine

import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineActivityTest {
    private val stand = MineStand()

    @After
    fun stop() = stand.stop()

    @Test
    fun theAccountCentreShowsTheUserAndLogsOutOnceConfirmed() {
        stand.signUp()
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertTrue(NetTestSupport.await { textShown(activity.window.decorView, "ann@example.org") })
        val list = activity.findViewById<RecyclerView>(R.id.rv_mine)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val logout = (0 until list.childCount).map { list.getChildAt(it) }.first { textShown(it, activity.getString(R.string.mine_logout)) }
        logout.performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_dialog_positive).performClick()

        // the server ends the session, then the account is logged out here and the page closes
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertFalse(AccountManager.getInstance().isLoggedIn)
    }

    private fun textShown(view: android.view.View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { textShown(view.getChildAt(it), text) }
        else -> false
    }
}
