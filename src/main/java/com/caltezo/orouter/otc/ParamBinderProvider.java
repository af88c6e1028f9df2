/*
 * Chooses a parameter binder for a destination class. get compares the class by identity against
 * ten activity classes and returns a fresh binder for the match, or null. Each binder subclasses
 * RouteParamBinder, and its bind copies values found in the inherited mBundle into fields of the
 * inherited mObj target.
 */
package com.caltezo.orouter.otc;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.orouter.param.AddBankCardActivityParamBinder;
import com.caltezo.orouter.param.C2COrderDetailActivityParamBinder;
import com.caltezo.orouter.param.C2CPlaceOrderActivityParamBinder;
import com.caltezo.orouter.param.C2CPublishConfirmActivityParamBinder;
import com.caltezo.orouter.param.C2CPublishOrderActivityParamBinder;
import com.caltezo.orouter.param.C2CPublishResultActivityParamBinder;
import com.caltezo.orouter.param.IMChatActivityParamBinder;
import com.caltezo.orouter.param.OtcLegalListActivityParamBinder;
import com.caltezo.orouter.param.OtcOrderActivityParamBinder;
import com.caltezo.orouter.param.PaySettingsActivityParamBinder;
import com.caltezo.otc.OtcLegalListActivity;
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity;
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity;
import com.caltezo.otc.b2c.customer.order.OtcOrderActivity;
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity;
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity;
import com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity;
import com.caltezo.otc.chat.ui.IMChatActivity;

public class ParamBinderProvider {

    /**
     * Takes a raw Class. A null argument, a subclass of a listed activity, or any class not listed
     * here falls through every branch and yields null, so callers must check the result before
     * binding.
     */
    public static RouteParamBinder get(Class clazz) {
        RouteParamBinder paramBinder = null;
        // Each match creates a new binder, so binders are never shared between calls. For example,
        // passing IMChatActivity.class returns a new IMChatActivityParamBinder.
        if (C2CPublishOrderActivity.class == clazz) {
            paramBinder = new C2CPublishOrderActivityParamBinder();
        } else if (IMChatActivity.class == clazz) {
            paramBinder = new IMChatActivityParamBinder();
        } else if (PaySettingsActivity.class == clazz) {
            paramBinder = new PaySettingsActivityParamBinder();
        } else if (C2CPublishConfirmActivity.class == clazz) {
            paramBinder = new C2CPublishConfirmActivityParamBinder();
        } else if (OtcOrderActivity.class == clazz) {
            paramBinder = new OtcOrderActivityParamBinder();
        } else if (OtcLegalListActivity.class == clazz) {
            paramBinder = new OtcLegalListActivityParamBinder();
        } else if (C2CPlaceOrderActivity.class == clazz) {
            paramBinder = new C2CPlaceOrderActivityParamBinder();
        } else if (C2COrderDetailActivity.class == clazz) {
            paramBinder = new C2COrderDetailActivityParamBinder();
        } else if (AddBankCardActivity.class == clazz) {
            paramBinder = new AddBankCardActivityParamBinder();
        } else if (C2CPublishResultActivity.class == clazz) {
            paramBinder = new C2CPublishResultActivityParamBinder();
        }
        return paramBinder;
    }
}
