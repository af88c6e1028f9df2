/*
 * Trade reply with the order id, openable contract count and limit price.
 */
package com.caltezo.biz.bean.swap;

public class SwapBaseFuturesTradeRes {
    public String orderId; // 订单id
    public int availableOpen;  //可开张数
    public double priceLimit;  //限价价格
}
