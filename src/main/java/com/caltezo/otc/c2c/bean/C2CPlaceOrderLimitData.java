/*
 * Holds the limits for placing an order as public mutable fields with preset defaults; limitDetail
 * and both money bounds stay null until assigned, and @Keep preserves the fields through
 * shrinking.
 */
package com.caltezo.otc.c2c.bean;

import android.support.annotation.Keep;

@Keep
public class C2CPlaceOrderLimitData {
    // 限制创建订单时间
    public long limitCreateDate = 0;
    // 限制最小认证等级
    public int minKycLevel = 1;
    // 限制付款时间
    public int payTimeLevel = 2;
    // 限制成单数
    public int completedOrder = -1;
    // 限制成单率
    public int completedRate = -1;
    // 限制对手认证等级
    public int opponentIdentityLevel =  1;
    // 是否了解
    public boolean isIKnow = false;
    // 限制金额
    public String limitDetail;

    public String maxLimitMoney;

    public String minLimitMoney;

}
