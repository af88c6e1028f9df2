/*
 * Shared request fields and code sets for futures trading calls: a contract id, a trade direction,
 * a symbol, a margin mode code and a native currency.
 */
package com.caltezo.biz.bean.futures;

public class BaseFuturesTradeReq {

    //币种类型
    public static final int TYPE_USD = 0;
    public static final int TYPE_CNY = 1;
    //交易类型
    public static final int TYPE_OPEN_LONG = 1;
    public static final int TYPE_OPEN_SHORT = 2;
    public static final int TYPE_CLOSE_LONG = 3;
    public static final int TYPE_CLOSE_SHORT = 4;
    //杠杆类型
    public static final int LEVERAGE_10 = 10;
    public static final int LEVERAGE_20 = 20;
    //参数
    public long contractId;
    /**
     * Starts as an open-long order until a caller sets another trade code.
     */
    public int type = TYPE_OPEN_LONG;
    public String symbol = "";
    //全仓1，孤仓2
    public int code = 1;
    public String nativeCurrency;
}
