/*
 * Holds the fields common to a futures trade request, along with integer codes for leverage,
 * position direction and currency. A new request starts with an empty symbol, the open-long type
 * and code 1.
 */
package com.caltezo.biz.bean.swap;

public class BaseFuturesTradeReq {

    public static final int LEVERAGE_20 = 20;
    public static final int LEVERAGE_10 = 10;

    public static final int TYPE_OPEN_LONG = 1;
    public static final int TYPE_OPEN_SHORT = 2;
    public static final int TYPE_CLOSE_LONG = 3;
    public static final int TYPE_CLOSE_SHORT = 4;

    public String contractId;
    public String symbol = "";
    public int type = TYPE_OPEN_LONG;
    public int code = 1;
    public String nativeCurrency;


    public static final int TYPE_USD = 0;
    public static final int TYPE_CNY = 1;
}
