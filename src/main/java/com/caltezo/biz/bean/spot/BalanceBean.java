/*
 * Holds one currency's balance figures as strings. available and hold start at "0", and interest
 * and borrowMax start at "0.0", so unset amounts read as zero; borrow and the fiat lending fields
 * start as null.
 */
package com.caltezo.biz.bean.spot;

public class BalanceBean {
    public static class Resp {
        public String available = "0";
        public String hold = "0";
        public String interest = "0.0"; //利息
        public String borrowMax = "0.0";
        public String borrow = null; //法币可借
        public int currencyId;
        public String currency;
        public int online;

        /*------------ 法币 -------------*/
        public String lend; // 可出借
        public String lended; // 已出借
        public String lendFreeze; // 冻结
        public String withdrawLimit; // 安全提现额度
    }
}
