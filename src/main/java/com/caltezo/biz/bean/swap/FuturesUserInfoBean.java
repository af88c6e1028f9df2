package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

/**
 * The account fields sit on the outer class itself; balances are nested entries in
 * userFuturesBalance.
 */
public class FuturesUserInfoBean {
    public static class UserFutureBalance {
        public String symbol; // BTC
        public String symbolDesc;
        public String symbolMark;
        public double balance;// 余额
        public double available;  //可转账金额
        public int leverRate;//杠杆倍数
        public double keepDeposit; //保证金
        public double profitReal;  //已实现盈亏 保留三位小数 订单结算后这个值会变
        public double profitUnreal;// 未实现盈亏 保留三位小数
        public double accountRights;  //账户权益
        public int bondType; //全仓1/逐仓2
        public double availableOpen;  //可开张数
        /**
         * Starts as an empty list, so iterating it before it is filled finds nothing instead of a
         * null.
         */
        public ArrayList<ContractInfo> contracts = new ArrayList<ContractInfo>();
    }


    public static class ContractInfo {
        public double bond; // 保证金
        public double available;// 可用保证金
        public double balance;// 余额
        public double profitUnreal;// 未实现盈亏 保留三位小数
        public double profitReal;  //已实现盈亏 保留三位小数
        public double freeze; // 冻结
        public long contractId;// 合约信息
    }

    public int masterAccountId; //用户id
    public String nickname; //昵称
    public String nativeCurrecny; //原生货币  RMB / JPY
    public long settingflag; //对标位
    public double unitAmount;   //合约面值 0.1 RMB 或者 10JPY
    public int currencySymbol;
    public int contractSymbol;
    public int isAutoConvert; // 是否自动转入保证金

    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<UserFutureBalance> userFuturesBalance = new ArrayList<UserFutureBalance>();
}
