package com.caltezo.okex.ui.mine.asset

import android.app.DialogFragment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.requests.ServiceManager
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletOperationDFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** A finger's down and up on [view] where it stands in its window, [x] px from its start (its middle unless named). */
fun tap(view: View, x: Float = view.width / 2f) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + x, at[1] + view.height / 2f, 0))
}

/** The texts a screen shows, depth first; views with the given id only when one is named. */
fun texts(view: View, id: Int = 0): List<String> = when {
    view is TextView && (id == 0 || view.id == id) -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else -> emptyList()
}

/** Whether an account header shows the total worth usdt, in BTC at the stand-in's btc_usdt price. */
fun showsTotal(screen: View, usdt: Double) = NetTestSupport.await {
    texts(screen, R.id.tv_btc_asset).any { Math.abs((it.toDoubleOrNull() ?: 0.0) - usdt / 6500.5) < 1e-6 }
}

/** The wallet's coin list (AssetsActivity, account 0) with the coin's row tapped: its action sheet, shown. */
fun coinSheet(coin: String = "btc"): DialogFragment {
    val controller = Robolectric.buildActivity(AssetsActivity::class.java)
    controller.get().accountType = 0
    val screen = controller.setup().get().window.decorView
    assertTrue(NetTestSupport.await { texts(screen, R.id.tv_spot_title).any { it.equals(coin, true) } })
    val rows = mutableListOf<View>()
    fun collect(v: View) { if (v.id == R.id.spot_layout) rows += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
    collect(screen)
    rows[texts(screen, R.id.tv_spot_title).indexOfFirst { it.equals(coin, true) }].performClick()
    val wallet = controller.get().fragmentManager.findFragmentById(R.id.container)
    lateinit var sheet: DialogFragment
    assertTrue(NetTestSupport.await {
        (wallet.childFragmentManager.findFragmentByTag(WalletOperationDFragment::class.java.simpleName) as? DialogFragment)?.also { sheet = it }?.dialog != null
    })
    return sheet
}

/** A phone and a trade password on the account, read back into the app as the security screens do (the deposit route asks for both). */
fun secureAccount() {
    val api = ServiceManager.getService(ApiService::class.java)
    AppModules.call(api.bindPhone(86, "13800000001", "123456", "123456", "1"))
    assertEquals(0, AppModules.call(api.addAssetsPass(AddTradePassReq(newPwd = "trade1", reNewPwd = "trade1"))).code)
    AccountManager.getInstance().updateUserInfo(AppModules.call(api.loadUserInfo()).data)
}
