/*
 * Returns one boxed price flag from a futures trade call, which may be null.
 */
package com.caltezo.biz.bean.swap;

public class BaseFuturesTradeRes {

    public Double priceFlag;
}
