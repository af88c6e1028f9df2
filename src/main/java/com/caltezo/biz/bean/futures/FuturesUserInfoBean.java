package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * 用户帐号相关信息：可用余额等，按币种分
 */
public class FuturesUserInfoBean {
    public int masterAccountId;//大账户id，默认为1
    public String nativeCurrecny; //本位币币种
    public double unitAmount; //合约币数量
    /**
     * Starts as an empty list, so a fresh instance can be iterated without a null check.
     */
    public ArrayList<UserFutureBalance> userFuturesBalance = new ArrayList<>(); //币种余额，可能包含多个币种
    public long settingflag; //设置标志位
    public String nickname; //昵称
    public int contractSymbol;//合约交易主体，（1=OKCoin，2=OKEx，3=专业版）
    public int currencySymbol;//币种交易主体，（1=OKCoin，2=OKEx）
    public int isAutoConvert;//是否已经自动使用期权资产开通合约（1：是  0：否）


    /**
     * 币种余额
     */
    public static class UserFutureBalance {
        public String symbol; //币种（btc/ltc/eth）
        public String symbolMark;//币种图标
        public String symbolDesc;//币种描述
        public double accountRights; //帐户余额
        public double available; //合约可用
        public double availableOpen; //可开额
        public double profitReal; //已实现盈亏
        public double profitUnreal; //未实现盈亏
        public double balance;
        public double keepDeposit;  //维持保证金
        /**
         * Uses the FutureUserInfoRes.BOND_TYPE_* values.
         */
        public int bondType;  //保证金方式，（1:全仓，2：逐仓）
        public int leverRate; //杠杆
        public ArrayList<ContractInfo> contracts = new ArrayList<>();
    }

    public static class ContractInfo {
        public double bond;//保证金
        public double available;//合约可用
        public double freeze;//合约冻结
        public long contractId;//合约ID（合约ID、1：BTC周合约，2：BTC季度合约）
        public double profitReal;//已实现盈亏
        public double profitUnreal;//未实现盈亏
        public double balance;//账户余额
    }
}
