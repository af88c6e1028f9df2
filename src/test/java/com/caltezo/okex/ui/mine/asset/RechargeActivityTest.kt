/*
 * Drives the deposit screen under Robolectric against the backend reached through ServiceManager.
 * It covers the address and confirmation prompt for a coin, the question-mark tips on a
 * phone-sized screen, the coin picker the page opens, a page left and re-entered while its
 * requests are held, and the checks the coin sheet runs before it opens the page. Each test sets
 * the activity's supportCurrency on the unstarted controller before setup(), so onCreate already
 * reads the coin. Answers from the network are waited on with NetTestSupport.await, and screens
 * the page starts are built from the intent it recorded.
 */
package com.caltezo.okex.ui.mine.asset

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules.call
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.requests.ServiceManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest {
    @get:Rule val app = AppSession()
    /**
     * A getter, so the lookup happens inside each test, after the rule has run, rather than when
     * JUnit constructs the class.
     */
    private val api get() = ServiceManager.getService(ApiService::class.java)

    @Test
    fun theDepositPageShowsTheAccountsAddressForTheCoin() {
        // The address is fetched straight from the API first, so the assertion compares the screen
        // with whatever the server gives this account for the same id.
        val expected = call(api.getRechargeAddress(0)).data.address
        val controller = Robolectric.buildActivity(RechargeActivity::class.java)
        // Set before setup(), so the activity's creation already sees the coin.
        controller.get().supportCurrency.currencyId = 0
        controller.get().supportCurrency.currency = "btc"
        val activity = controller.setup().get()
        // The address text arrives asynchronously, so the check is polled rather than read once.
        assertTrue(NetTestSupport.await { expected in texts(activity.window.decorView, R.id.tv_address_value) })
        assertTrue(texts(activity.window.decorView, R.id.tv_prompt).single().contains("after 3 network confirmations")) // btc's count
    }

    /** On a phone the question mark beside the deposit address shows, and tapping it opens the address tip; on a coin that needs a memo (eos) the one beside the memo opens the memo's tip. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun theQuestionMarkBesideTheAddressOpensItsTip() {
        val controller = Robolectric.buildActivity(RechargeActivity::class.java)
        controller.get().supportCurrency.currencyId = 5
        controller.get().supportCurrency.currency = "eos"
        val activity = controller.setup().get()
        // A lambda rather than a value: each call reads the latest popup window, so it sees tips
        // opened after this line.
        val tip = { shadowOf(activity.application).latestPopupWindow }
        assertTrue(NetTestSupport.await { texts(activity.window.decorView, R.id.tv_address_value).any { it.isNotEmpty() } })
        NetTestSupport.await { tip()?.isShowing == true } // the first load's own tip, closed as a user would
        // Closed so that the checks below pass only on a tip that the tap itself opens.
        tip()?.dismiss()
        val mark = activity.findViewById<View>(R.id.img_question_mark1)
        // The message carries the size, so a failure shows whether the mark was laid out at all on
        // this screen size.
        assertTrue("${mark.width}x${mark.height}", mark.isShown && mark.width > 0 && mark.height > 0)
        mark.performClick()
        // The tip is matched by its text, so a leftover popup with other text does not satisfy the
        // wait.
        assertTrue(NetTestSupport.await { tip()?.isShowing == true && activity.getString(R.string.deposit_address_alert) in texts(tip()!!.contentView) })
        val bubble = tip()!!.contentView.findViewById<View>(R.id.content_layout).background // behind the tip's white text, as the arrow
        // The safe cast gives null when the background is not a plain ColorDrawable, and the
        // comparison then fails.
        assertEquals(activity.getColor(R.color.tips_bg_color), (bubble as? ColorDrawable)?.color)
        assertTrue(texts(activity.window.decorView, R.id.tv_label_desc).single().contains("Memo")) // the tips under the memo
        activity.findViewById<View>(R.id.img_question_mark2).performClick() // the memo's tip: enter both
        assertTrue(NetTestSupport.await { tip()?.isShowing == true && texts(tip()!!.contentView).any { "address" in it && "Memo" in it } })
    }

    @Test
    fun theCoinBoxListsTheWalletsCoinsAndFindsOneByName() {
        val controller = Robolectric.buildActivity(RechargeActivity::class.java)
        controller.get().supportCurrency.currency = "btc"
        val activity = controller.setup().get()
        assertTrue(NetTestSupport.await { activity.findViewById<View>(R.id.view_coin_select) != null }) // the page is built once the deposit data has come
        activity.findViewById<View>(R.id.view_coin_select).performClick()
        // The picker is built from the intent that the deposit page started, so it gets the same
        // extras a real launch would.
        val picker = Robolectric.buildActivity(CoinSelectActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(NetTestSupport.await { texts(laidOut(picker.mRecycler), R.id.tv_name).containsAll(listOf("BTC", "ETH")) })
        picker.et_search_box.setText("eth")
        // Typing filters the list at once, so this check is not polled.
        assertEquals(listOf("ETH"), texts(laidOut(picker.mRecycler), R.id.tv_name))
    }

    /** The user leaves the page before its deposit data has come (the requests held until then) and comes back: the page is built. */
    @Test
    fun thePageIsBuiltWhenTheUserLeavesBeforeItsDataComesAndComesBack() {
        val io = TestScheduler()
        // Every request scheduled on io is held until triggerActions, so the whole pause, stop,
        // restart cycle below happens before any data comes back.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val controller = Robolectric.buildActivity(RechargeActivity::class.java)
            controller.get().supportCurrency.currency = "btc"
            val activity = controller.setup().pause().stop().restart().start().resume().get()
            // Each poll releases the held actions and then checks, so this passes only if the page
            // is built after the user has come back.
            assertTrue(NetTestSupport.await { io.triggerActions(); activity.findViewById<View>(R.id.view_coin_select) != null })
        } finally {
            // Restored in finally, so the held scheduler does not leak into later tests even when
            // the assertion fails.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun theCoinSheetsDepositAsksForAPhoneThenATradePasswordBeforeItOpensTheDepositPage() {
        // Each attempt opens a fresh coin sheet for btc, taps its deposit item and returns the
        // host activity, so the intents it started can be checked.
        fun deposit(): Activity = coinSheet("btc").also { it.dialog.findViewById<View>(R.id.wallet_recharge).performClick() }.activity
        // Reloads the user's info into AccountManager, so the next sheet sees the phone or
        // password that was just set.
        fun refresh() = AccountManager.getInstance().updateUserInfo(call(api.loadUserInfo()).data) // as the security screens do
        var host = deposit()
        // No activity is started: the sheet stopped at the phone prompt, which is read from the
        // latest dialog.
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(host.getString(R.string.SetBindPhoneDialog_msg) in texts(ShadowDialog.getLatestDialog().window!!.decorView))

        // Binds a phone through the API. The refresh after it makes the cached account info carry
        // the phone.
        call(api.bindPhone(86, "13800000001", "123456", "123456", "1"))
        refresh()
        host = deposit()
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(host.getString(R.string.SetAdminPwdDialog_msg) in texts(ShadowDialog.getLatestDialog().window!!.decorView))

        // The request must answer with code 0 before the third attempt is made.
        assertEquals(0, call(api.addAssetsPass(AddTradePassReq(newPwd = "trade1", reNewPwd = "trade1"))).code)
        refresh()
        host = deposit()
        val started = shadowOf(host).nextStartedActivity
        // With both a phone and a trade password set, the deposit page starts and carries btc
        // under key_currency_bean.
        assertEquals(RechargeActivity::class.java.name, started.component!!.className)
        assertEquals("btc", started.getParcelableExtra<SupportCurrency>("key_currency_bean")!!.currency)
    }
}
