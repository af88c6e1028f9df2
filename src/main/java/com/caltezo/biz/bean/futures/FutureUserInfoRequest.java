/*
 * Types for the futures user-info call: an empty request and a response holding per-coin balances,
 * account settings and margin mode. Each UserFutureBalance nests per-contract AccountContractInfo
 * entries and AccountContractBalance entries giving the long and short amounts that can still be
 * opened. Account is a separate account-level summary with its own contract list. The int
 * constants on FutureUserInfoRes are the allowed values of isAutoConvert and bondType.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * 用户合约相关信息，仓位，帐户余额，保证金模式
 */
public class FutureUserInfoRequest {
    /**
     * Has no fields, because the call takes no parameters.
     */
    public static class FutureUserInfoReq {
    }

    /**
     * 我的合约信息
     */
    public static class FutureUserInfoRes {
        /**
         * Allowed values of isAutoConvert: 1 for yes, 0 for no.
         */
        public static final int AUTO_CONVERT_YES = 1;
        public static final int AUTO_CONVERT_NO = 0;

        /**
         * Allowed values of bondType, which UserFutureBalance.bondType uses as well.
         */
        public static final int BOND_TYPE_CROSS_MARGIN = 1;     //全仓
        public static final int BOND_TYPE_FIXED_MARGIN = 2;     //逐仓

        /**
         * Starts as an empty list, so callers can iterate it without a null check when no balances
         * are filled in.
         */
        public ArrayList<UserFutureBalance> userFuturesBalance = new ArrayList<>(); //币种余额，可能包含多个币种

        public String nickname; //昵称
        public String nativeCurrecny; //本位币币种，美元：usd，币：跟随结算币种，如btc/ltc
        public double unitAmount; //合约币数量
        public long settingflag; //设置标志位
        public int masterAccountId;//大账户id，默认为1
        public int contractSymbol;//合约交易主体，（1=OKCoin，2=OKEx，3=专业版）
        public int currencySymbol;//币种交易主体，（1=OKCoin，2=OKEx）
        public int isAutoConvert;//是否已经自动使用期权资产开通合约（1：是  0：否）
        public int bondType;//保证金方式，（1:全仓，2：逐仓）
    }

    /**
     * 账户信息
     */
    public static class Account {
        public double accountRights;
        public double balance;
        public double keepDeposit;//维持保证金
        public double profit;
        public double profitReal;//已实现盈亏
        public double profitUnreal;//未实现盈亏
        public double rights;
        public double riskRate;//风险率
        public double unprofit;
        public ArrayList<AccountContractInfo> contracts = new ArrayList<>();
    }

    /**
     * 币种余额
     */
    public static class UserFutureBalance {
        public ArrayList<AccountContractInfo> contracts = new ArrayList<>();
        public ArrayList<AccountContractBalance> accountAvailableOpen = new ArrayList<>();

        public String symbol; //币种（btc/ltc/eth）
        public String symbolMark;//币种图标
        public String symbolDesc;//币种描述
        public int symbolNum;
        /**
         * Held as a String here, while Account.riskRate is a double, so it has to be parsed before
         * any arithmetic.
         */
        public String riskRate;//风险率

        public double balance;//账户余额
        public double available; //合约可用
        public double profitReal; //已实现盈亏
        public double availableOpen; //可开额
        public double profitUnreal; //未实现盈亏
        public double keepDeposit;  //维持保证金
        public double accountRights; //帐户余额
        public int leverRate; //杠杆，2
        public int bondType;  //保证金方式，（1:全仓，2：逐仓）

    }

    public static class AccountContractInfo {
        public double bond;//保证金
        public double available;//合约可用
        public double freeze;//合约冻结
        public long contractId;//合约ID（合约ID、1：BTC周合约，2：BTC季度合约）
        public double profitReal;//已实现盈亏
        public double profitUnreal;//未实现盈亏
        public double balance;//账户余额
    }

    /**
     * 单个合约的多空可开额
     */
    public static class AccountContractBalance {
        public long contractId;
        /**
         * Both amounts default to the text 0.0 rather than null and are kept as strings, so they
         * must be parsed before comparing or computing with them.
         */
        public String longAccountAvailableOpen = "0.0";
        public String shortAccountAvailableOpen = "0.0";
    }

}
