/*
 * Drives the receipt account screens against the server that OtcStand.start brings up for each
 * test: adding a bank card from its form, switching off and removing a bound card from the payment
 * settings, and adding an Alipay account with an uploaded QR picture. Each test acts through the
 * views and waits with NetTestSupport.await for the asynchronous result. It then reads the
 * accounts back with loadReceiptAccounts, so the server's record is checked and not only the
 * screen. addCard binds one known card through the API first, so the settings tests open on that
 * card.
 */
package com.caltezo.otc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.AppSession
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity
import com.caltezo.otc.b2c.customer.account.PaymentSettingsActivity
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaymentAccountsTest {
    /**
     * Before each test, the rule starts the app with a logged-in user.
     */
    @get:Rule val app = AppSession(OtcStand::start)

    @Test
    fun aBankCardEnteredOnTheScreenIsAddedAndTheScreenCloses() {
        val activity = Robolectric.buildActivity(AddBankCardActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_name).setText("Ann Lee")
        activity.findViewById<EditText>(R.id.et_bank_number).setText("6222020200112233")
        activity.findViewById<EditText>(R.id.et_bank_name).setText("Demo Bank")
        activity.findViewById<EditText>(R.id.et_bank_branch_name).setText("Main Street")
        activity.findViewById<EditText>(R.id.et_sms_code).setText("123456")
        val confirm = activity.findViewById<View>(R.id.tv_confirm)
        // With all five fields filled, confirm must be enabled; this assert checks that the form
        // accepts these values before the click.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // The screen finishing marks a successful add, and it happens after the asynchronous
        // request, hence the wait.
        assertTrue(NetTestSupport.await { activity.isFinishing })

        var accounts: ReceiptAccountsResp? = null
        // The error callback does nothing, so a failed load leaves accounts null and the following
        // assert fails.
        ServiceManager.getService(C2CApiService::class.java).loadReceiptAccounts().subscribe({ accounts = it.data }, {})
        assertTrue(NetTestSupport.await { accounts != null })
        // The first entry is expected to be the card just entered on the form.
        assertEquals("6222020200112233", accounts!![0].accountNo)
        assertEquals("Demo Bank", accounts!![0].bankName)
    }

    @Test
    fun aBoundCardOpensUnderThePaymentSettingsAndItsSwitchDisablesIt() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        addCard(api)
        val activity = Robolectric.buildActivity(PaymentSettingsActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.tv_name1)
        // The holder's name appears once the settings screen has loaded the bound card.
        assertTrue(NetTestSupport.await { name.text.toString() == "Ann Lee" })
        activity.findViewById<View>(R.id.rl_bank).performClick()
        // Tapping the bank row shows the card's details.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_bank_info1).visibility)
        val switch = activity.findViewById<CompoundButton>(R.id.tv_bank_switch1)
        // A freshly bound card starts switched on.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertTrue(NetTestSupport.await { !switch.isChecked })
        // The accounts are read back to check that the disable reached the server, not only the
        // switch.
        var accounts: ReceiptAccountsResp? = null
        api.loadReceiptAccounts().subscribe({ accounts = it.data }, {})
        assertTrue(NetTestSupport.await { accounts != null })
        assertTrue(accounts!![0].disabled)
    }

    @Test
    fun aBoundCardOpenedFromThePaymentSettingsIsRemoved() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        addCard(api)
        val settings = Robolectric.buildActivity(PaymentSettingsActivity::class.java).setup().get()
        assertTrue(NetTestSupport.await { settings.findViewById<TextView>(R.id.tv_name1).text.toString() == "Ann Lee" })
        settings.findViewById<View>(R.id.rl_bank).performClick()
        settings.findViewById<View>(R.id.tv_bank_modify1).performClick()
        // The card screen is built from the intent the settings screen started, so it opens with
        // that card's extras and shows the remove action in its app bar.
        val card = Robolectric.buildActivity(AddBankCardActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val remove = card.findViewById<AppBarView>(R.id.v_app_bar).getSubTitle()
        assertEquals(View.VISIBLE, remove.visibility)
        remove.performClick()
        // Removal asks for confirmation, and the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_positive).performClick()
        assertTrue(NetTestSupport.await { card.isFinishing })
        var accounts: ReceiptAccountsResp? = null
        api.loadReceiptAccounts().subscribe({ accounts = it.data }, {})
        assertTrue(NetTestSupport.await { accounts != null })
        // Removing the only bound card leaves the server's list empty.
        assertEquals(0, accounts!!.size)
    }

    @Test
    fun anAlipayAccountWithAnUploadedQrCodeIsAddedFromItsScreen() {
        val controller = Robolectric.buildActivity(PaySettingsActivity::class.java)
        // Set on the instance before setup, so the screen's creation already sees the ALIPAY type.
        controller.get().accountType = "ALIPAY"
        val activity = controller.setup().get()
        activity.findViewById<EditText>(R.id.et_name).setText("Ann Lee")
        activity.findViewById<EditText>(R.id.et_account_number).setText("ann@pay.example")
        // The upload tap starts an activity for a result; the test answers that request with a
        // local JPEG file.
        activity.findViewById<View>(R.id.tv_upload_qr).performClick()
        val qr = File(activity.cacheDir, "qr.jpg")
        qr.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(qr)))
        // The upload success toast is the sign that the picture reached the server.
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.otc_upload_success) })
        // A code is requested first, then the code is typed before confirming.
        activity.findViewById<View>(R.id.tv_send_sec).performClick()
        activity.findViewById<EditText>(R.id.et_sms_code).setText("123456")
        activity.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })

        var accounts: ReceiptAccountsResp? = null
        ServiceManager.getService(C2CApiService::class.java).loadReceiptAccounts().subscribe({ accounts = it.data }, {})
        assertTrue(NetTestSupport.await { accounts != null })
        assertEquals("ALIPAY", accounts!![0].bankCode)
        // The server stored a URL for the uploaded QR picture.
        assertTrue(accounts!![0].accountQrCodeUrl.isNotEmpty())
    }

    /** Ann Lee's Demo Bank card, bound at the server. */
    private fun addCard(api: C2CApiService) {
        // added is set only on success; an error leaves it null and the await below fails.
        var added: Any? = null
        api.addReceiptAccount(AddReceiptAccountReq().apply {
            // These are the same card values the form test types, so the settings screen shows Ann
            // Lee for this card.
            bankCode = "icbc"; bankName = "Demo Bank"; bankBranchName = "Main Street"; accountNo = "6222020200112233"; accountName = "Ann Lee"; smsCode = "123456"
        }).subscribe({ added = it }, {})
        assertTrue(NetTestSupport.await { added != null })
    }
}
