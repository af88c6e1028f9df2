/*
 * Tests the bank tabs of the deposit and withdraw screens against the app's server. fiatReady
 * supplies kyc level one and a bank card, and secureAccount supplies a phone and a trade password
 * without kyc. Each test opens a screen, waits for the legal fragment whose presenter has chosen a
 * card, types into form rows and follows each started activity with next. Confirmed orders appear
 * in RechargeHistoryActivity, whose single order opens RechargeOrdersConfirmActivity again as a
 * detail page. That page is used to check the amount, the card and the cancellation.
 */
package com.caltezo.okex.ui.mine.asset

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.ws.LegalHistoryReq
import com.caltezo.core.net.NetTestSupport
import com.caltezo.kyc.KycTestSupport
import com.caltezo.okex.AppModules.call
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity
import com.caltezo.okex.ui.mine.asset.verify.AssetVerifyFragment
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity
import com.caltezo.okex.ui.mine.login.RechargeLegalFragment
import com.caltezo.okex.ui.mine.login.WithdrawLegalFragment
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Fiat cash (the bank tabs of the deposit and withdraw screens): orders, their confirm and detail pages, the history, the kyc gate. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // every row of the forms on one screen
class FiatCashTest {
    @get:Rule val app = AppSession()
    private val api get() = ServiceManager.getService(ApiService::class.java)

    /** Kyc level 1 and a bank card, what fiat cash asks for. */
    private fun fiatReady() {
        // The bank tabs show their forms only from kyc level one, as the last test shows, so the
        // level is passed first.
        KycTestSupport.passLevelOne()
        // Adds the card that the presenters pick as the selected card; its number 12345678 is
        // later checked on the detail pages.
        call(api.inilAddBank(AssetAddBankReq().apply { cardName = "Sam Example"; cardNumber = "12345678"; swiftCode = "BANKUS33"; country = "US"; address = "1 Main St" }))
    }

    /** Types into a form row (an AssetItemView) as a user does: the field focused first. */
    private fun type(item: View, text: String): EditText {
        // Searches the row depth first for its first EditText, because the row wraps the field in
        // its own layout.
        fun edit(v: View): EditText? = if (v is EditText) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        // Focus must be granted before the text is set, like a user tapping the field; the test
        // fails if the field cannot take focus.
        return edit(item)!!.apply { assertTrue(requestFocus()); setText(text) }
    }

    /** The next screen a screen started, built from its intent. */
    private inline fun <reified A : Activity> next(from: Activity): A =
            Robolectric.buildActivity(A::class.java, shadowOf(from).nextStartedActivity.also { assertEquals(A::class.java.name, it.component!!.className) }).setup().get()

    /** The fiat history of deposits (0) or withdrawals (1), its only order opened: the order's detail. */
    private fun historyDetail(type: Int): RechargeOrdersConfirmActivity {
        // rechargeType is set on the instance before setup, so it is already in place while the
        // screen is created and loads.
        val history = Robolectric.buildActivity(RechargeHistoryActivity::class.java).apply { get().rechargeType = type }.setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recharge_history_list)
        // The history loads asynchronously; the wait ends when exactly one order is listed, and
        // the single clickable row is then opened.
        assertTrue(NetTestSupport.await { history.historyList.size == 1 })
        (0 until list.childCount).map { list.getChildAt(it) }.single { it.hasOnClickListeners() }.performClick()
        // next also asserts that the started screen is RechargeOrdersConfirmActivity, here used as
        // the order's detail page.
        return next(history)
    }

    @Test
    fun aFiatDepositIsConfirmedShowsItsResultAndItsDetailFromTheHistory() {
        fiatReady()
        val deposit = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        lateinit var page: RechargeLegalFragment
        // The page can be used only after its presenter has a selected card, which arrives after
        // the card load; the matching fragment is kept in page.
        assertTrue(NetTestSupport.await { deposit.fragmentManager.fragments.filterIsInstance<RechargeLegalFragment>().firstOrNull { it.presenter?.getSelectedCard() != null }?.also { page = it } != null })
        // Typing the amount 500 is what enables confirm, checked just below.
        type(page.view!!.findViewById(R.id.aiv_recharge_money), "500")
        val confirm = page.view!!.findViewById<View>(R.id.tv_confirm)
        assertTrue(confirm.isEnabled)
        confirm.performClick()

        val order = next<RechargeOrdersConfirmActivity>(deposit)
        assertTrue(texts(order.window.decorView).any { it.contains("500.00") }) // the order to confirm
        assertTrue(texts(order.window.decorView).contains("Exchange receipts")) // the account it is sent to
        assertFalse(order.findViewById<View>(R.id.middle_bank_swift_code).isShown) // no intermediary bank, so its rows hide
        order.findViewById<View>(R.id.confirm).performClick()
        assertTrue(NetTestSupport.await { order.isFinishing })
        // Confirming the order finishes both the order page and the deposit screen that started
        // it.
        assertTrue(deposit.isFinishing)
        val result = next<LegalResultActivity>(order)
        // The result screen that the order page starts must show the deposit success text.
        assertTrue(texts(result.window.decorView).contains(result.getString(R.string.recharge_legal_success_content)))

        val detail = historyDetail(0)
        // The detail page loads asynchronously and shows the amount with two decimals, so 500
        // reads as 500.00.
        assertTrue(NetTestSupport.await { texts(detail.window.decorView).any { it.contains("500.00") } })
        assertTrue(texts(detail.window.decorView).contains("12345678")) // the card it is paid from
    }

    @Test
    fun anotherBankCardIsChosenFromTheDepositsCardList() {
        fiatReady()
        // A second card, so the list offers two and the choice can change.
        call(api.inilAddBank(AssetAddBankReq().apply { cardName = "Sam Second"; cardNumber = "87654321"; swiftCode = "BANKUS33"; country = "US"; address = "1 Main St" }))
        val deposit = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        lateinit var page: RechargeLegalFragment
        assertTrue(NetTestSupport.await { deposit.fragmentManager.fragments.filterIsInstance<RechargeLegalFragment>().firstOrNull { it.presenter?.getSelectedCard() != null }?.also { page = it } != null })
        page.view!!.findViewById<View>(R.id.ll_select_bank).performClick()
        // The card list opens in a PopupWindow, fetched as the application's latest popup.
        val list = shadowOf(deposit.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        shadowOf(Looper.getMainLooper()).idle() // the popup laid out as its window shows it
        // Only rows that are shown and have height are counted, so the count matches what the
        // popup actually displays.
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.tv_card_name) }.filter { it.isShown && it.height > 0 }
        assertEquals(2, rows.size)
        rows[1].performClick()
        // After the second row is clicked, the page shows the chosen card's number.
        assertTrue(texts(page.view!!).any { it.contains("87654321") })
    }

    @Test
    fun aFiatWithdrawalIsConfirmedThenCancelledFromItsDetail() {
        fiatReady()
        // A withdrawal needs a trade password; code 0 means the server accepted it.
        assertEquals(0, call(api.addAssetsPass(AddTradePassReq(newPwd = "trade1", reNewPwd = "trade1"))).code)
        val screen = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        lateinit var page: WithdrawLegalFragment
        // As with the deposit, the page is usable once its presenter holds a selected bank card.
        assertTrue(NetTestSupport.await { screen.fragmentManager.fragments.filterIsInstance<WithdrawLegalFragment>().firstOrNull { it.presenter?.getSelectedBankCard() != null }?.also { page = it } != null })
        type(page.mAiv_withdraw_money, "100")
        assertTrue(type(page.mAiv_money_pwd, "trade1").transformationMethod is PasswordTransformationMethod) // the trade password shows as dots
        assertTrue(page.mTv_confirm.isEnabled)
        page.mTv_confirm.performClick()

        // The confirm page starts asynchronously; peek waits without consuming the launch, then
        // next takes it and checks its class.
        val order = NetTestSupport.await { shadowOf(screen).peekNextStartedActivity() != null }.let { next<RechargeOrdersConfirmActivity>(screen) }
        order.findViewById<View>(R.id.confirm).performClick()
        assertTrue(NetTestSupport.await { order.isFinishing })
        next<LegalResultActivity>(order)

        val detail = historyDetail(1)
        val cancel = detail.findViewById<View>(R.id.cancel_withdraw)
        // The cancel area becomes visible only after the detail loads, which shows that this order
        // can still be cancelled.
        assertTrue(NetTestSupport.await { detail.cancelContainer.visibility == View.VISIBLE })
        assertTrue(texts(detail.window.decorView).contains(detail.getString(R.string.withdraw_fee_des2, "0.10", "0.00"))) // 0.001 of 100
        assertTrue(texts(detail.window.decorView).contains("12345678")) // the card it is paid to
        cancel.performClick()
        val ask = ShadowDialog.getLatestDialog()
        // Searches the dialog depth first for a TextView whose text matches exactly, clicks the
        // first one found and reports whether it found one.
        fun click(v: View, text: String): Boolean = when {
            v is android.widget.TextView && v.text.toString() == text -> { v.performClick(); true }
            v is ViewGroup -> (0 until v.childCount).any { click(v.getChildAt(it), text) }
            else -> false
        }
        // Presses the dialog's confirm text; the assertion fails if the dialog has no such text.
        assertTrue(click(ask.window!!.decorView, detail.getString(R.string.confirm)))
        assertTrue(NetTestSupport.await { detail.isFinishing })
        // The server stores the cancelled withdrawal with status -1.
        assertEquals(-1, call(api.getWithDrawHistoryList(LegalHistoryReq())).data.list!![0].status)
        val cancelled = historyDetail(1) // opened again from the history, it reads cancelled
        assertTrue(NetTestSupport.await { texts(cancelled.window.decorView).contains("cancelled") })
    }

    @Test
    fun belowKycLevelOneTheBankTabsShowTheStepsAndTheDepositOpensOnceTheLevelIsReached() {
        // Gives the account a phone and a trade password but no kyc level, so both bank tabs show
        // the kyc gate.
        secureAccount()
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        val steps = withdraw.getString(R.string.asset_verify_title_withdraw_legal)
        // The withdraw screen's gate fragment must show the title of its steps.
        assertTrue(NetTestSupport.await { withdraw.fragmentManager.fragments.any { it is AssetVerifyFragment && it.view != null && steps in texts(it.view!!) } })

        val deposit = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        lateinit var gate: AssetVerifyFragment
        assertTrue(NetTestSupport.await { deposit.fragmentManager.fragments.filterIsInstance<AssetVerifyFragment>().firstOrNull { it.view != null }?.also { gate = it } != null })
        // The deposit gate names level 1 as the kyc level it requires.
        assertTrue(NetTestSupport.await { texts(gate.view!!).contains(deposit.getString(R.string.asset_kyc_level, 1)) })

        KycTestSupport.passLevelOne()
        gate.onLazyLoad() // the tab shown again
        // Once the level is reached, the deposit screen finishes and starts itself again, and the
        // new screen shows the bank deposit form.
        assertTrue(NetTestSupport.await { deposit.isFinishing })
        val again = next<RechargeActivity>(deposit)
        assertTrue(NetTestSupport.await { again.fragmentManager.fragments.any { it is RechargeLegalFragment } })
    }
}
