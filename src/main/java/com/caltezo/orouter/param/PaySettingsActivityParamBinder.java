/*
 * Fills the pay settings screen from two optional entries. "account" is turned into a
 * ReceiptAccount through the inherited parse helper, and "account_TYPE" is copied as a string.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.b2c.bean.ReceiptAccount;
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity;

public class PaySettingsActivityParamBinder extends RouteParamBinder<PaySettingsActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("account")) {
            mObj.receiptAccount = parse(ReceiptAccount.class, "account", "{}");
        }
        // The key is mixed case and lookups match it exactly, so callers must send "account_TYPE"
        // as written.
        if (mBundle.containsKey("account_TYPE")) {
            mObj.accountType = mBundle.getString("account_TYPE", "");
        }
    }
}
