/*
 * Fills the add-bank-card form field by field to check when its confirm button is enabled, submits
 * the form, and then reads the card back from the fiat deposit info.
 */
package com.caltezo.okex.ui.mine.asset.bank

import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.common.InilRechargeLegalReq
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.requests.ServiceManager
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.BankItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetAddBankActivityTest {
    @get:Rule val app = AppSession()

    @Test
    fun aCardIsAddedOnceTheAccountIsConfirmedAndTheProxyBankIsAllOrNothing() {
        val activity = Robolectric.buildActivity(AssetAddBankActivity::class.java).setup().get()
        // A local helper that finds each form row on this activity by its id.
        fun item(id: Int) = activity.findViewById<BankItemView>(id)
        val confirm = activity.findViewById<TextView>(R.id.tv_confirm)
        item(R.id.biv_bank_account).setContent("12345678")
        item(R.id.biv_bank_account_confirm).setContent("12345679")
        item(R.id.biv_swift_code).setContent("BANKUS33")
        item(R.id.biv_bank_name).setContent("Ann Example")
        item(R.id.biv_country_area).setContent("US")
        item(R.id.biv_address).setContent("1 Main St")
        // Confirm stays disabled while the account number and its confirmation differ, here by a
        // single digit.
        assertFalse(confirm.isEnabled)
        item(R.id.biv_bank_account_confirm).setContent("12345678")
        assertTrue(confirm.isEnabled)
        // Filling only the proxy swift code disables confirm again, so a proxy bank given only in
        // part blocks the form; clearing the code enables it.
        item(R.id.biv_proxy_swift_code).setContent("PROXUS33")
        assertFalse(confirm.isEnabled)
        item(R.id.biv_proxy_swift_code).setContent("")
        assertTrue(confirm.isEnabled)

        confirm.performClick()
        // The screen closes itself after the submit, and its finish is awaited before the server
        // is read.
        assertTrue(NetTestSupport.await { activity.isFinishing })
        com.caltezo.kyc.KycTestSupport.passLevelOne() // fiat cash answers from kyc level 1 on
        // Exactly one card must come back, and it holds the number and swift code typed above.
        val card = AppModules.call(ServiceManager.getService(ApiService::class.java).inilLegalDepositInfo(InilRechargeLegalReq())).data.bankCardInfoList!!.single()
        assertEquals("12345678", card.cardNumber)
        assertEquals("BANKUS33", card.swiftCode)
    }
}
