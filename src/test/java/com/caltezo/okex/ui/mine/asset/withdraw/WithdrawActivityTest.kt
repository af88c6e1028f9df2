/*
 * Tests the withdraw screen opened from the btc row's action sheet. It covers filling the on-chain
 * form by tapping its fields, the confirm dialog's password and two codes, the history afterwards,
 * the scan mark, saved addresses, the limit checks, and the prompt shown when there is no trade
 * password. open builds the screen from the intent the sheet started. openForm first sets a trade
 * password, waits for a form that has both its binding and its withdraw info, selects the crypto
 * tab and draws frames so the pager settles; fill and withdraw then drive that form.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.util.QRActivity
import com.caltezo.okex.AppModules.call
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.coinSheet
import com.caltezo.okex.ui.mine.asset.tap
import com.caltezo.okex.ui.mine.asset.texts
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WithdrawActivityTest {
    @get:Rule val app = AppSession()
    /**
     * A getter, so the service is looked up during the test, after the rule has run.
     */
    private val api get() = ServiceManager.getService(ApiService::class.java)

    /** The btc row's action sheet's "withdraw": the withdraw screen. */
    private fun open(): WithdrawActivity {
        val sheet = coinSheet("btc")
        sheet.dialog.findViewById<View>(R.id.wallet_withdrawal).performClick()
        // Building from the started intent gives the screen the sheet's coin, as a real launch
        // would.
        return Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(sheet.activity).nextStartedActivity).setup().get()
    }

    /** The withdraw screen's on-chain page, its form loaded for the sheet's coin (the account has a trade password). */
    private fun openForm(): Pair<WithdrawActivity, WithdrawDigitalFragment> {
        // Set first, so the screen goes to the form rather than to the missing-password prompt
        // that the last test expects.
        assertEquals(0, call(api.addAssetsPass(AddTradePassReq(newPwd = "trade1", reNewPwd = "trade1"))).code)
        val activity = open()
        val forms = { activity.fragmentManager.fragments.filterIsInstance<WithdrawDigitalFragment>() }
        // Both the view stub binding and the withdraw info must be present, because fill and the
        // assertions read them.
        assertTrue(NetTestSupport.await { forms().any { it.viewStubBinding != null && it.withdrawInfo != null } })
        activity.findViewById<TabLayout>(R.id.tab_withdraw).getTabAt(1)!!.select() // the crypto tab
        // Runs the main looper one second ahead, so the work posted by the tab change runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val screen = activity.window.decorView
        repeat(2) { screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))) } // the pager's scroll ends on a frame
        return activity to forms().first()
    }

    /** Taps each field where it stands on the screen, as a user does, and types into the field that took the focus. */
    private fun WithdrawDigitalFragment.fill(address: String, label: String, amount: String) = viewStubBinding!!.run {
        // The fields are filled in order: address, label, then amount. Each is tapped before
        // typing, so the text lands in whichever EditText took focus; a tap that focuses no
        // EditText makes the cast below throw.
        listOf(addressBinding!!.addressInput to address, addressBinding!!.includeInput!!.inputEdit to label, inputBinding!!.inputEdit to amount).forEach { (field, text) ->
            tap(field)
            (activity.window.decorView.findFocus() as EditText).setText(text)
        }
    }

    @Test
    fun aWithdrawalIsConfirmedWithThePasswordAndCodesThenTheFormOffersItsAddress() {
        val (activity, form) = openForm()
        assertEquals("0.0005", form.viewStubBinding!!.feeViewModel!!.subtitleText.toString()) // the coin's fee
        form.fill("bc1-outside", "cold", "")
        // Address and label are set but the amount is empty, so withdraw stays disabled.
        assertFalse(form.btnWithdraw.isEnabled)
        form.fill("bc1-outside", "cold", "0.1")
        assertTrue(form.btnWithdraw.isEnabled)
        form.btnWithdraw.performClick()
        lateinit var dialog: WithDrawConfirmDialog
        // The dialog's binding is filled after the dialog is shown, so the wait is for the binding
        // and not just for the fragment.
        assertTrue(NetTestSupport.await { activity.fragmentManager.fragments.filterIsInstance<WithDrawConfirmDialog>().firstOrNull()?.also { dialog = it }?.binding != null })
        val confirm = dialog.binding!!
        // The dialog lists the coin, the amount and the fee, each amount with the coin's name
        // appended.
        assertTrue(texts(dialog.view!!).containsAll(listOf("btc", "0.1btc", "0.0005btc")))
        // hintRow takes the trade password, feeRow the email code and bottomRow the SMS code, as
        // the checks below show.
        confirm.hintRow!!.inputEdit.setText("trade1")
        confirm.feeRow!!.etCode.setText("123456") // the email code
        assertFalse(confirm.btnWithdraw.isEnabled) // the SMS code is missing
        confirm.bottomRow!!.etCode.setText("123456")
        assertTrue(confirm.btnWithdraw.isEnabled)
        confirm.btnWithdraw.performClick()

        // The peek waits without consuming the intent; nextStartedActivity then takes the intent
        // for the class check.
        assertTrue(NetTestSupport.await { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(ResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val listed = call(api.getWithdrawHis(0)).data.withdrawHistory!!
        // The server's withdraw history holds just the one address sent.
        assertEquals(listOf("bc1-outside"), listed.map { it.address })
        // the form comes back on the address just used
        assertTrue(NetTestSupport.await { form.tvAddrInfo.text.toString() == "bc1-outside" })
    }

    @Test
    fun theBackKeyLeavesTheConfirmSheetOpen() {
        val (activity, form) = openForm()
        form.fill("bc1-outside", "cold", "0.1")
        form.btnWithdraw.performClick()
        lateinit var dialog: WithDrawConfirmDialog
        assertTrue(NetTestSupport.await { activity.fragmentManager.fragments.filterIsInstance<WithDrawConfirmDialog>().firstOrNull()?.also { dialog = it }?.binding != null })
        // Back is sent to the dialog itself, and idle then runs whatever it posted before the
        // check.
        dialog.dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.dialog?.isShowing == true && dialog in activity.fragmentManager.fragments) // only the confirm closes it
    }

    @Test
    fun aSecondWithdrawalGoesToTheAddressTypedForItNotToTheFirstOnes() {
        val (activity, form) = openForm()
        // Two rounds on the same form: the second address must be the one sent, not the first one
        // kept.
        for (address in listOf("bc1-first", "bc1-second")) {
            form.fill(address, "cold", "0.1")
            form.btnWithdraw.performClick()
            lateinit var dialog: WithDrawConfirmDialog
            assertTrue(NetTestSupport.await { activity.fragmentManager.fragments.filterIsInstance<WithDrawConfirmDialog>().firstOrNull()?.also { dialog = it }?.binding != null })
            dialog.binding!!.run { hintRow!!.inputEdit.setText("trade1"); feeRow!!.etCode.setText("123456"); bottomRow!!.etCode.setText("123456"); btnWithdraw.performClick() }
            assertTrue(NetTestSupport.await { form.tvAddrInfo.text.isNotEmpty() && activity.fragmentManager.fragments.none { it is WithDrawConfirmDialog } }) // sent, and the form reloaded
        }
        // The expected order puts the newer withdrawal first.
        assertEquals(listOf("bc1-second", "bc1-first"), call(api.getWithdrawHis(0)).data.withdrawHistory!!.map { it.address })
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // a phone's size
    fun aTapOnTheAddressFieldsScanMarkOpensTheScannerAndTheScannedTextFillsTheAddress() {
        val (activity, form) = openForm()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA) // the user lets the app use the camera
        val field = form.viewStubBinding!!.addressBinding!!.addressInput
        // Taps at width minus half of (paddingRight + totalPaddingRight), inside the end padding
        // where the mark sits; for example, a 300 px field with paddings of 20 and 60 is tapped at
        // 300 − 80/2 = 260.
        tap(field, field.width - (field.paddingRight + field.totalPaddingRight) / 2f) // the mark, in the field's end padding
        // Started for a result, so the scan's answer comes back through receiveResult below.
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QRActivity::class.java.name, scan?.intent?.component?.className)
        val scanner = Robolectric.buildActivity(QRActivity::class.java, scan.intent).setup().get()
        // The scanner's page is read as a plain layout: its first child is the text box and its
        // second is the button that sends the text back.
        val page = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (page.getChildAt(0) as EditText).setText("bc1-scanned")
        page.getChildAt(1).performClick()
        // The scanner's result code and intent are handed to the withdraw screen by hand, against
        // the intent it was started with.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("bc1-scanned", field.text.toString())
    }

    /** Withdraw, then the confirm dialog with the password and codes: sent, and the form reloaded. */
    private fun withdraw(activity: WithdrawActivity, form: WithdrawDigitalFragment) {
        form.btnWithdraw.performClick()
        lateinit var dialog: WithDrawConfirmDialog
        assertTrue(NetTestSupport.await { activity.fragmentManager.fragments.filterIsInstance<WithDrawConfirmDialog>().firstOrNull()?.also { dialog = it }?.binding != null })
        dialog.binding!!.run { hintRow!!.inputEdit.setText("trade1"); feeRow!!.etCode.setText("123456"); bottomRow!!.etCode.setText("123456"); btnWithdraw.performClick() }
        // Waits only for the dialog to go, unlike the loop above, which also waits for the
        // address.
        assertTrue(NetTestSupport.await { activity.fragmentManager.fragments.none { it is WithDrawConfirmDialog } })
    }

    @Test
    fun aSavedAddressPickedInTheSavedRowsListIsTheOneWithdrawnTo() {
        for (address in listOf("bc1-book-a", "bc1-book-b"))
            // Two addresses are saved through the API before the screen opens, each titled with
            // itself so its row can be found by its text.
            call(api.addWithdrawAddress(AssetBean.WithdrawAddressReq().also { it.address = address; it.targetType = -1; it.title = address }))
        val (activity, form) = openForm()
        form.fill("bc1-book-a", "a", "0.1")
        withdraw(activity, form)
        assertTrue(NetTestSupport.await { form.tvAddrInfo.text.toString() == "bc1-book-a" }) // the saved row, on A
        // Opens the saved-address list, whose fragment is then found by its tag.
        form.viewStubBinding!!.addressBinding!!.layoutSwitchLeft.performClick()
        lateinit var rows: RecyclerView
        // laidOut gives the RecyclerView child views to count; both saved rows must show.
        assertTrue(NetTestSupport.await { form.fragmentManager.findFragmentByTag("WithdrawAddrSelectFragment")?.view?.findViewById<RecyclerView>(R.id.recycler)?.also { rows = laidOut(it) }?.childCount == 2 })
        (0 until 2).map { rows.getChildAt(it) }.first { "bc1-book-b" in texts(it) }.performClick()
        assertTrue(NetTestSupport.await { form.tvAddrInfo.text.toString() == "bc1-book-b" })
        // Only the amount is typed this time, since the address comes from the picked row.
        form.viewStubBinding!!.inputBinding!!.inputEdit.setText("0.1")
        withdraw(activity, form)
        assertEquals(listOf("bc1-book-b", "bc1-book-a"), call(api.getWithdrawHis(0)).data.withdrawHistory!!.map { it.address })
    }

    @Test
    fun theWithdrawChecksStopAnAmountOrFeeOutsideTheCoinsLimits() {
        val (activity, form) = openForm()
        val fee = form.viewStubBinding!!.coinBinding!!.inputEdit
        // Each submit refills the form, overwrites the fee and taps withdraw, then returns the
        // latest toast, which carries the failed check's message.
        fun submit(amount: String, feeText: String = "0.0005"): String? {
            form.fill("bc1-outside", "cold", amount)
            fee.setText(feeText)
            form.btnWithdraw.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // Four cases, one at a time: an amount below the 0.01 minimum, an amount the balance can't
        // cover, a fee under 0.0005, and a fee over it.
        assertEquals(activity.getString(R.string.withdrawal_btc_warn_min, "0.01"), submit("0.001"))
        assertEquals(activity.getString(R.string.spot_balance_shortage), submit("0.4999"))
        assertEquals(activity.getString(R.string.withdrawal_fee_min, "0.0005"), submit("0.1", "0.0001"))
        assertEquals(activity.getString(R.string.withdrawal_fee_max, "0.0005"), submit("0.1", "0.001"))
        // The condition never holds, so this only gives queued work time to run before the check
        // below that no confirm dialog opened.
        NetTestSupport.await { false }
        assertTrue(activity.fragmentManager.fragments.none { it is WithDrawConfirmDialog })
    }

    @Test
    fun withoutATradePasswordThePromptShowsWhatIsMissingAndLeadsToTheSecondCheck() {
        val activity = open()
        lateinit var prompt: PromptDialog
        // The prompt opens only after its check answers, so it is awaited.
        assertTrue(NetTestSupport.await { activity.fragmentManager.fragments.filterIsInstance<PromptDialog>().firstOrNull()?.also { prompt = it }?.dialog != null })
        val screen = prompt.dialog.window!!.decorView
        val rows = mutableListOf<TextView>()
        // Collects the clickable TextViews depth first, in layout order, as the prompt's rows.
        fun collect(v: View) { if (v is TextView && v.hasOnClickListeners()) rows += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(screen)
        assertEquals(listOf(true, true, false), rows.map { it.isEnabled }) // the password waits for the second check
        // Taps the second row, which must start the security screen.
        rows[1].performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SecurityContainerActivity::class.java.name, next.component!!.className)
        // The type extra handed to the security screen must be 3.
        assertEquals(3, next.getIntExtra("type", 0))
    }
}
