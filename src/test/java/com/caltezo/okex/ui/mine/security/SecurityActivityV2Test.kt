/*
 * Walks the security centre's rows through to the pages they open and checks each change on the
 * server. openRow opens the centre and taps the row showing a given title, then container builds
 * the security container activity from the started intent and returns the fragment placed in its
 * frame. The tests cover the login and trade passwords, Google binding, phone binding and change
 * with its second factor, the gesture lock interval, the anti-phishing code, and the trade
 * password prompt setting as seen on an OTC sale. Dialogs are reached through ShadowDialog, and
 * views are found or tapped by their shown text.
 */
package com.caltezo.okex.ui.mine.security

import android.app.Fragment
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.ResetLoginPwdBean
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import android.databinding.DataBindingUtil
import com.caltezo.okex.databinding.AuthCodeGroupBinding
import com.caltezo.okex.databinding.GoogleAuthBinding
import com.caltezo.okex.databinding.ModifyLoginPassBinding
import com.caltezo.okex.ui.mine.MineStand
import com.caltezo.okex.ui.mine.row
import com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment
import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment
import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment
import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment
import com.caltezo.okex.ui.mine.security.modify.ModifyLoginPassFragment
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.caltezo.okex.ui.mine.draw
import com.caltezo.okex.ui.mine.shows
import com.caltezo.okex.ui.mine.gesture.GestureSetActivity
import com.caltezo.okex.wiget.patternlockview.PatternLockView
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity
import com.caltezo.otc.common.wiget.C2CInputView
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityActivityV2Test {
    @get:Rule val stand = MineStand()

    /** The security centre, a tap on the row with the title, and the page the container then shows. */
    private fun openRow(title: Int): Fragment {
        val centre = Robolectric.buildActivity(SecurityActivityV2::class.java).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.rcv_view)
        // The rows are built after the centre loads, so a non-empty adapter is awaited before the
        // search by title.
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 })
        row(list, centre.getString(title)).performClick()
        // The tap only records a start intent; container turns it into the running page.
        return container(centre)
    }

    private fun container(from: android.app.Activity): Fragment {
        // nextStartedActivity consumes the recorded intent, so each call takes the earliest start
        // from that activity not yet taken.
        val page = Robolectric.buildActivity(SecurityContainerActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Fragment transactions committed during setup run now, so findFragmentById can see the
        // fragment.
        page.fragmentManager.executePendingTransactions()
        return page.fragmentManager.findFragmentById(R.id.fl_container)
    }

    @Test
    fun theLoginPasswordChangesOnceRepeatedWithTheEmailCode() {
        stand.signUp()
        val fragment = openRow(R.string.Account_pwd) as ModifyLoginPassFragment
        // binding is private and read by reflection, so renaming the field breaks this line only
        // when it runs.
        val binding = ModifyLoginPassFragment::class.java.getDeclaredField("binding")
                .apply { isAccessible = true }.get(fragment) as ModifyLoginPassBinding
        // an email-only account is asked for the email code
        assertTrue(NetTestSupport.await { fragment.getAuthCode().type.get() == 2 })

        // Type 2 was awaited above for this email-only account; the phone account tests below
        // expect type 1 for the SMS group.
        binding.originPassEdit.setText("secret1")
        binding.newPassEdit.setText("secret2")
        binding.newPassReEdit.setText("secret3")
        binding.viewAuthCodeGroup!!.emailCode.setText("123456")
        // assertFalse passes only if await never sees submit enabled while the repeated password
        // differs.
        assertFalse(NetTestSupport.await { binding.submitButton.isEnabled })
        binding.newPassReEdit.setText("secret2")
        assertTrue(NetTestSupport.await { binding.submitButton.isEnabled })
        // Clearing the email code disables submit again, so the code is part of the enable rule,
        // not only the password pair.
        binding.viewAuthCodeGroup!!.emailCode.setText("")
        assertTrue(NetTestSupport.await { !binding.submitButton.isEnabled })
        binding.viewAuthCodeGroup!!.emailCode.setText("123456")
        assertTrue(NetTestSupport.await { binding.submitButton.isEnabled })

        binding.submitButton.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        // A successful change ends both the session and the page.
        assertFalse(AccountManager.getInstance().isLoggedIn)
        // the server takes the new password and no longer the old one
        val login = LoginBean.LoginReq()
        login.loginName = "ann@example.org"
        login.password = "secret1"
        login.passwordHash = AccountManager.getInstance().applyCipher("secret1")
        // Logging in against the server directly, the old password gets a non-zero code and the
        // new one 0.
        assertTrue(stand.call(stand.api.login(login.loginName, login)).code != 0)
        login.password = "secret2"
        login.passwordHash = AccountManager.getInstance().applyCipher("secret2")
        assertEquals(0, stand.call(stand.api.login(login.loginName, login)).code)
    }

    @Test
    fun aPhoneAccountSetsItsAssetPasswordWithTheSmsCodeThenChangesIt() {
        stand.signUpPhone()
        // submit opens the trade password row afresh on each call; a null origin leaves the
        // current-password field empty, as on the first call, when no trade password exists yet.
        fun submit(origin: String?, pass: String) {
            val fragment = openRow(R.string.Pwd_pwd) as ModifyAssetsPassFragment
            val binding = fragment.binding!!
            // Type 1 is the SMS code group, which the phone account is asked for.
            assertTrue(NetTestSupport.await { fragment.getAuthCode().type.get() == 1 })
            origin?.let { binding.etOriginPass.setText(it) }
            binding.etNewPass.setText(pass)
            binding.authCodeGroup!!.smsCode.setText("123456")
            binding.etRePass.setText(pass)
            assertTrue(NetTestSupport.await { binding.btnSubmit.isEnabled })
            binding.btnSubmit.performClick()
            assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        }
        submit(null, "Falcon#42")
        assertTrue(stand.call(stand.api.loadUserInfo()).data.isSetTradePwd)
        // with a trade password the row changes it, given the current one
        AccountManager.getInstance().updateUserInfo(stand.call(stand.api.loadUserInfo()).data)
        submit("Falcon#42", "Falcon#43")
    }

    @Test
    fun aWrongCurrentTradePasswordIsCorrectedAndTheChangeSentAgain() {
        stand.signUpPhone()
        // The trade password is set on the server directly, with an empty current password, and
        // then copied into the local account.
        stand.call(stand.api.addAssetsPass(AddTradePassReq("", "Falcon#42", "123456", "Falcon#42")))
        AccountManager.getInstance().updateUserInfo(stand.call(stand.api.loadUserInfo()).data)
        val fragment = openRow(R.string.Pwd_pwd) as ModifyAssetsPassFragment
        val binding = fragment.binding!!
        assertTrue(NetTestSupport.await { fragment.getAuthCode().type.get() == 1 })
        // This current password differs from the stored one in its last character, so the server
        // answers with the wrong-password toast.
        binding.etOriginPass.setText("Falcon#41")
        binding.etNewPass.setText("Falcon#43")
        binding.authCodeGroup!!.smsCode.setText("123456")
        binding.etRePass.setText("Falcon#43")
        binding.btnSubmit.performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == "wrong trade password" })
        // corrected, the same Ok sends the change again
        binding.etOriginPass.setText("Falcon#42")
        // The page stays open after the refusal, so the same binding and button send the corrected
        // request.
        binding.btnSubmit.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
    }

    @Test
    fun googleAuthIsBoundWithTheCopiedKeyAndItsCode() {
        stand.signUp()
        val fragment = openRow(R.string.google_verify) as GoogleBindFragment
        val view = fragment.view!!
        // the guide comes first, then the page with the key from the server
        view.findViewById<View>(R.id.btn_open_confirm).performClick()
        val binding = GoogleBindFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(fragment) as GoogleAuthBinding
        // The guide's confirm leads to the binding page, and the key loaded into bindData is
        // awaited before the copy tap.
        assertTrue(NetTestSupport.await { !fragment.bindData.googleSecretKey.get().isNullOrEmpty() })
        binding.copyText.performClick()
        val key = (fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()
        // The clipboard has to hold a 16-character key after the copy.
        assertEquals(16, key.length)

        assertEquals(2, fragment.getAuthCode().type.get()) // an email-only account is asked for the email code
        binding.authCodeGroup!!.emailCode.setText("123456")
        binding.googleCode.setText("654321")
        // With the email code and a six-digit Google code filled, confirm enables without any
        // wait.
        assertTrue(binding.confirmButton.isEnabled)
        binding.confirmButton.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        assertTrue(stand.call(stand.api.loadUserInfo()).data.isBindGoogle)
    }

    /** Fills a phone page (bind or change) and confirms it: the button waits for the phone, its code and the checks asked for. */
    private fun submitPhone(fragment: ModifyPhoneFragment, phone: String, fill: (AuthCodeGroupBinding) -> Unit) {
        val binding = fragment.binding
        binding.phone.setText(phone)
        binding.newSmsCode.setText("123456")
        // With only the phone and its new SMS code filled, confirm stays disabled; fill has to
        // supply the account's extra check before it enables.
        assertFalse(binding.confirmButton.isEnabled)
        fill(binding.authCodeGroup!!)
        assertTrue(binding.confirmButton.isEnabled)
        binding.confirmButton.performClick()
        assertTrue(NetTestSupport.await { fragment.activity.isFinishing })
        // The phone the server reports must be the one typed, which covers both binding and
        // changing.
        assertEquals(phone, stand.call(stand.api.loadUserInfo()).data.phone)
    }

    @Test
    fun aPhoneIsBoundThenItsSecondFactorTurnedOnAndThePhoneChanged() {
        stand.signUp()
        val bind = openRow(R.string.sms_code) as ModifyPhoneFragment
        // isBind is true on this first visit, when the account has no phone; the same fragment
        // type serves the change below with isBind false.
        assertTrue(bind.isBind)
        assertTrue(NetTestSupport.await { bind.getAuthCode().type.get() == 2 })
        submitPhone(bind, "13800000001") { it.emailCode.setText("123456") }
        assertTrue(stand.call(stand.api.loadUserInfo()).data.isBindPhone)

        // with a phone the row leads to the phone's second-factor page
        AccountManager.getInstance().updateUserInfo(stand.call(stand.api.loadUserInfo()).data)
        val second = openRow(R.string.sms_code) as AuthSecondFragment
        val list = second.view!!.findViewById<RecyclerView>(R.id.rcv_view)
        // Exactly two rows: the phone-code switch and the reset row used below.
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 2 })
        row(list, second.getString(R.string.open_phone_code)).findViewById<View>(R.id.status_switch).performClick()
        // The switch tap opens a dialog, read back through notifyViewCreated once it is showing.
        assertTrue(NetTestSupport.await { second.notifyViewCreated()?.isShowing == true })
        val dialog = second.notifyViewCreated()!!
        val confirm = dialog.findViewById<View>(R.id.btn_confirm)!!
        // Confirm stays disabled until the dialog's SMS code is filled.
        assertFalse(confirm.isEnabled)
        // The auth group's binding is fetched from its root view with DataBindingUtil.
        DataBindingUtil.getBinding<AuthCodeGroupBinding>(dialog.findViewById<View>(R.id.auth_group)!!)!!.smsCode.setText("123456")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        assertTrue(NetTestSupport.await { !dialog.isShowing })
        // After the confirm, the server's authTrade reads 2.
        assertEquals(2, stand.call(stand.api.loadUserInfo()).data.authTrade)
        // the row's one switch shows it on
        assertTrue(NetTestSupport.await { row(list, second.getString(R.string.open_phone_code)).findViewById<CompoundButton>(R.id.status_switch).isChecked })

        // the reset row changes the phone, with the old phone's code
        row(list, second.getString(R.string.SetBindPhone)).performClick()
        // The reset row starts the container from the second-factor page's activity, so the intent
        // is taken from there.
        val change = container(second.activity) as ModifyPhoneFragment
        assertFalse(change.isBind)
        // Changing the phone asks for the SMS code, type 1, where binding asked for the email
        // code.
        assertTrue(NetTestSupport.await { change.getAuthCode().type.get() == 1 })
        // The old phone's code goes in the group's SMS field, while submitPhone puts the new
        // phone's code in newSmsCode.
        submitPhone(change, "13800000002") { it.smsCode.setText("654321") }
    }

    @Test
    fun aPhoneIsBoundWithTheCountryCodePickedFromTheList() {
        stand.signUp()
        val bind = openRow(R.string.sms_code) as ModifyPhoneFragment
        assertTrue(NetTestSupport.await { bind.getAuthCode().type.get() == 2 })
        val region = bind.view!!.findViewById<TextView>(R.id.txt_region)
        region.performClick()
        // the country list opens; a tap on Germany puts its code on the form, and the bind sends it
        assertTrue(NetTestSupport.await { ShadowDialog.getLatestDialog()?.findViewById<ListView>(R.id.lv_states_list)?.childCount ?: 0 > 0 })
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_states_list)
        // The row is found by its shown text and its position taken from getPositionForView, so
        // the list's order does not matter here.
        val germany = (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it, "Germany(Germany)") }
        list.performItemClick(germany, list.getPositionForView(germany), 0)
        // The region text has a leading space before the plus sign and the code.
        assertEquals(" +49", region.text.toString())
        submitPhone(bind, "15112345678") { it.emailCode.setText("123456") }
        // The first reset step's response is used to read back the stored area code, which must be
        // 49 without the plus.
        assertEquals("49", stand.call(stand.api.resetLoginPwd1Step("ann@example.org", ResetLoginPwdBean.ResetLoginPwd1Req())).data.areaCode)
    }

    /** Taps the view in the window that shows the text. */
    private fun tap(root: View, text: String): Boolean = when {
        // A TextView with exactly this text is clicked and counts as found whatever performClick
        // returns.
        root is TextView && root.text.toString() == text -> root.performClick().let { true }
        // Otherwise the tree is searched depth first, and any stops at the first match, so text
        // shown twice clicks only the first view.
        root is ViewGroup -> (0 until root.childCount).any { tap(root.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun theGestureIntervalIsPickedAfterTheLoginPassword() {
        stand.signUp()
        val set = Robolectric.buildActivity(GestureSetActivity::class.java).setup().get()
        val lock = set.findViewById<PatternLockView>(R.id.patter_lock_view)
        // Two identical four-cell draws store a gesture password before the centre opens.
        repeat(2) { draw(lock, 0 to 0, 0 to 1, 0 to 2, 1 to 2) }
        val centre = Robolectric.buildActivity(SecurityActivityV2::class.java).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.rcv_view)
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 })
        row(list, centre.getString(R.string.require_gesture_password)).performClick()

        // the login password's own dialog: its field, no trade views
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog must lack the trade views' header, which tells the login password dialog
        // apart.
        assertNull(ask.findViewById<View>(R.id.buy_sell_header))
        ask.findViewById<EditText>(R.id.et_password).setText("secret1")
        assertTrue(tap(ask, centre.getString(R.string.confirm)))
        // The interval picker is recognised by its required_interval view in the newest dialog.
        assertTrue(NetTestSupport.await { ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.required_interval) != null })
        val pick = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(tap(pick, centre.getString(R.string.gesture_password_required_interval_5)))
        assertTrue(tap(pick, centre.getString(R.string.ok)))
        // After picking the 5 option and Ok, GestureLockManager's timeout reads 5.
        assertEquals(5, GestureLockManager.getLockTimeout())
        assertTrue(NetTestSupport.await { shows(row(list, centre.getString(R.string.require_gesture_password)), centre.getString(R.string.gesture_password_required_interval_5)) })
    }

    @Test
    fun theAntiPhishingCodeIsSetAfterTheLoginPasswordAndShownAgain() {
        stand.signUp()
        // Each centre call builds a fresh centre, so the second one shows only what it loads.
        fun centre() = Robolectric.buildActivity(SecurityActivityV2::class.java).setup().get()
        var screen = centre()
        var list = screen.findViewById<RecyclerView>(R.id.rcv_view)
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 })
        row(list, screen.getString(R.string.phishing_code)).performClick()
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        ask.findViewById<EditText>(R.id.et_password).setText("secret1")
        assertTrue(tap(ask, screen.getString(R.string.confirm)))
        // The code dialog replaces the password dialog once the password is accepted, recognised
        // by its et_code field.
        assertTrue(NetTestSupport.await { ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.et_code) != null })
        val code = ShadowDialog.getLatestDialog().window!!.decorView
        code.findViewById<EditText>(R.id.et_code).setText("fish42")
        assertTrue(tap(code, screen.getString(R.string.confirm)))
        // the row shows the code once the server has taken it; the centre opened again shows the code the server holds
        assertTrue(NetTestSupport.await { shows(row(list, screen.getString(R.string.phishing_code)), "fish42") })
        // The first centre's row was updated in place; a new centre now has to show the code the
        // server holds.
        screen = centre()
        list = screen.findViewById<RecyclerView>(R.id.rcv_view)
        // Loaded rows and the shown code are checked in one await, since the rows arrive after the
        // load.
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 && shows(row(list, screen.getString(R.string.phishing_code)), "fish42") })
    }

    @Test
    fun aUserWhoPicksEveryTimeIsAskedForTheTradePasswordOnAnOtcSaleAndOneWhoPicksNeverIsNot() {
        // another user's advert buying usdt, which the phone account with a trade password sells to
        stand.signUp()
        val c2c = ServiceManager.getService(C2CApiService::class.java)
        // The first account publishes a buy advert for usdt priced in cny: 7.0 per unit, 100
        // units, 10 to 700 per order, and its publicId is kept for the sale.
        stand.call(c2c.sendPlaceOrder(C2CPublishOrderReq().apply {
            side = "buy"; baseCurrency = "usdt"; quoteCurrency = "cny"; price = 7.0; baseAmount = 100.0
            quoteMinAmountPerOrder = 10.0; quoteMaxAmountPerOrder = 700.0
        }))
        val advert = stand.call(c2c.queryMyTradingOrder()).data[0].publicId
        // The phone account signed up next does the selling, with a trade password set on the
        // server and copied into the local account.
        stand.signUpPhone()
        stand.call(stand.api.addAssetsPass(AddTradePassReq("", "Falcon#42", "123456", "Falcon#42")))
        AccountManager.getInstance().updateUserInfo(stand.call(stand.api.loadUserInfo()).data)
        val centre = Robolectric.buildActivity(SecurityActivityV2::class.java).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.rcv_view)
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 })
        // pick opens the prompt-frequency row and taps the option with the given text.
        fun pick(choice: Int) {
            row(list, centre.getString(R.string.assets_pass_time)).performClick()
            // Pending fragment transactions run so that a dialog added through the fragment
            // manager is in place before the search.
            centre.fragmentManager.executePendingTransactions()
            // tap runs inside await, so the click happens once a dialog showing the choice's text
            // is found.
            assertTrue(NetTestSupport.await { tap(ShadowDialog.getLatestDialog().window!!.decorView, centre.getString(choice)) })
        }
        fun sale(): C2CPlaceOrderActivity {
            val controller = Robolectric.buildActivity(C2CPlaceOrderActivity::class.java)
            // orderId is set before setup so the page loads that advert; the price field filling
            // in shows that it has loaded.
            controller.get().orderId = advert
            val page = controller.setup().get()
            assertTrue(NetTestSupport.await { page.findViewById<C2CInputView>(R.id.c2c_trade_order_price).getContent()!!.isNotEmpty() })
            return page
        }

        pick(R.string.security_every_time)
        val asked = sale()
        // With every time chosen, the trade password row on the sale page is visible.
        assertTrue(NetTestSupport.await { asked.findViewById<View>(R.id.ll_trade_pwd).visibility == View.VISIBLE })

        // "Never" asks for the phone's code first; then the sale goes through with no password
        pick(R.string.security_no_input)
        // Choosing never opens a dialog asking for the phone's SMS code before the setting takes
        // effect.
        assertTrue(NetTestSupport.await { ShadowDialog.getLatestDialog().findViewById<View>(R.id.auth_group) != null })
        val code = ShadowDialog.getLatestDialog()
        DataBindingUtil.getBinding<AuthCodeGroupBinding>(code.findViewById<View>(R.id.auth_group)!!)!!.smsCode.setText("123456")
        code.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(NetTestSupport.await { shows(row(list, centre.getString(R.string.assets_pass_time)), centre.getString(R.string.security_no_input)) })
        val page = sale()
        val amount = page.findViewById<C2CInputView>(R.id.c2c_trade_order_num).getEditText()!!
        // The amount field has to take focus before the text is typed.
        assertTrue(NetTestSupport.await { amount.requestFocus() })
        amount.setText("10")
        page.findViewById<View>(R.id.c2c_trade_order_confirm).performClick()
        // The sale finishes without the trade password ever being typed.
        assertTrue(NetTestSupport.await { page.isFinishing })
    }
}
