/*
 * Binds route arguments into AddBankCardActivity: a present "account" entry is parsed as a
 * ReceiptAccount into receiptAccount.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class AddBankCardActivityParamBinder extends RouteParamBinder<com.caltezo.otc.b2c.customer.account.AddBankCardActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("account")) {
            mObj.receiptAccount = parse(com.caltezo.otc.b2c.bean.ReceiptAccount.class, "account",  "{}");
        }
    }
}
