package com.caltezo.otc

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.b2c.customer.account.PaymentSettingsActivity
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentAccountsTest {

    @Test
    fun aBankCardEnteredOnTheScreenIsAddedAndTheScreenCloses() {
        val server = OtcStand.start()
        try {
            val activity = Robolectric.buildActivity(AddBankCardActivity::class.java).setup().get()
            activity.findViewById<EditText>(R.id.et_name).setText("Ann Lee")
            activity.findViewById<EditText>(R.id.et_bank_number).setText("6222020200112233")
            activity.findViewById<EditText>(R.id.et_bank_name).setText("Demo Bank")
            activity.findViewById<EditText>(R.id.et_bank_branch_name).setText("Main Street")
            activity.findViewById<EditText>(R.id.et_sms_code).setText("123456")
            val confirm = activity.findViewById<View>(R.id.tv_confirm)
            assertTrue(confirm.isEnabled)
            confirm.performClick()
            assertTrue(NetTestSupport.await { activity.isFinishing })

            var accounts: ReceiptAccountsResp? = null
            ServiceManager.getService(C2CApiService::class.java).loadReceiptAccounts().subscribe({ accounts = it.data }, {})
            assertTrue(NetTestSupport.await { accounts != null })
            assertEquals("6222020200112233", accounts!![0].accountNo)
            assertEquals("Demo Bank", accounts!![0].bankName)
        } finally {
            OtcStand.stop(server)
        }
    }

    @Test
    fun aBoundCardOpensUnderThePaymentSettingsAndItsSwitchDisablesIt() {
        val server = OtcStand.start()
        try {
            val api = ServiceManager.getService(C2CApiService::class.java)
            var added: Any? = null
            api.addReceiptAccount(AddReceiptAccountReq().apply {
                bankCode = "icbc"; bankName = "Demo Bank"; bankBranchName = "Main Street"; accountNo = "6222020200112233"; accountName = "Ann Lee"; smsCode = "123456"
            }).subscribe({ added = it }, {})
            assertTrue(NetTestSupport.await { added != null })
            val activity = Robolectric.buildActivity(PaymentSettingsActivity::class.java).setup().get()
            val name = activity.findViewById<TextView>(R.id.tv_name1)
            assertTrue(NetTestSupport.await { name.text.toString() == "Ann Lee" })
            activity.findViewById<View>(R.id.rl_bank).performClick()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_bank_info1).visibility)
            val switch = activity.findViewById<CompoundButton>(R.id.tv_bank_switch1)
            assertTrue(switch.isChecked)
            switch.performClick()
            assertTrue(NetTestSupport.await { !switch.isChecked })
            var accounts: ReceiptAccountsResp? = null
            api.loadReceiptAccounts().subscribe({ accounts = it.data }, {})
            assertTrue(NetTestSupport.await { accounts != null })
            assertTrue(accounts!![0].disabled)
        } finally {
            OtcStand.stop(server)
        }
    }
}
