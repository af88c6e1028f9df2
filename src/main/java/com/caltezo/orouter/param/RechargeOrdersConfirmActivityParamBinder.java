/*
 * Prepares the recharge orders confirm screen from up to five optional bundle entries. One is an
 * int order type read directly. The other four are objects built through the inherited parse
 * helper, and each call is given its target class, its key and "{}".
 */
package com.caltezo.orouter.param;

import com.caltezo.biz.bean.AssetLegalRechargeReq;
import com.caltezo.biz.bean.AssetLegalWithdrawReq;
import com.caltezo.biz.net.ws.BaseLegalHistoryData;
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail;
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeOrdersConfirmActivityParamBinder extends RouteParamBinder<RechargeOrdersConfirmActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("status")) {
            mObj.orderType = mBundle.getInt("status", 0);
        }
        // Each parse call is gated on its own key, so the screen may receive any mix of history
        // data, recharge request, withdraw request and order data.
        if (mBundle.containsKey("order_detail_data")) {
            mObj.historyData = parse(BaseLegalHistoryData.class, "order_detail_data", "{}");
        }
        if (mBundle.containsKey("recharge_confirm_req")) {
            mObj.rechargeRequest = parse(AssetLegalRechargeReq.class, "recharge_confirm_req", "{}");
        }
        if (mBundle.containsKey("withdraw_confirm_req")) {
            mObj.withdrawRequest = parse(AssetLegalWithdrawReq.class, "withdraw_confirm_req", "{}");
        }
        if (mBundle.containsKey("confirm_data")) {
            mObj.orderData = parse(AssetDetail.class, "confirm_data", "{}");
        }
    }
}
