/*
 * A coin's maker and taker fee rates held as strings, plus a list pairing each leverage multiple
 * with its risk rate.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * 合约费率和风险率
 */
public class FuturesCalculatorResp {
    public String symbol;// 币种
    public String makerfees;// 挂单费率
    public String takerfees;// 吃单费率
    public ArrayList<RateInfo> rateInfo;//风险率以及强平费率列表

    public static class RateInfo {
        public double riskRate;//风险率
        public int leverRate;// 杠杆倍数
    }
}
