/*
 * Futures trade response holding a single price-limit flag, which stays null when not set.
 */
package com.caltezo.biz.bean.futures;

public class BaseFuturesTradeRes {
    //报单价格限制提示：高XXX，低YYY。0为刚设置杠杆倍数
    public Double priceFlag;
}
