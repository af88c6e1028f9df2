package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FutureUserInfoRequest {
    public static class FutureUserInfoReq {

    }
    public static class AccountContractInfo {
        public double bond; // 保证金
        public double available;// 可用保证金
        public double balance;// 余额
        public double profitUnreal;// 未实现盈亏 保留三位小数
        public double profitReal;  //已实现盈亏 保留三位小数
        public double freeze; // 冻结
        public long contractId;// 合约信息
    }
    /**
     * Available-open amounts are text and start as "0.0", so an unset entry reads as zero rather
     * than null.
     */
    public static class AccountContractBalance {
        public long contractId;// 合约信息
        public String  longAccountAvailableOpen = "0.0";// 可用开多
        public String shortAccountAvailableOpen = "0.0";// 可用开空
    }
    public static class UserFutureBalance {
        public String symbol; // 币种
        public String symbolDesc; // 币种描述
        public String symbolMark; //币种标识
        public double balance;// 余额
        public double available;  //可转账金额
        public int leverRate;//杠杆倍数
        public double keepDeposit; //保证金
        public double profitReal;  //已实现盈亏 保留三位小数 订单结算后这个值会变
        public double profitUnreal;// 未实现盈亏 保留三位小数
        public String riskRate;  //风险率 百分比表示
        public double accountRights;  //账户权益
        /**
         * Matches FutureUserInfoRes.BOND_TYPE_CROSS_MARGIN (1) and BOND_TYPE_FIXED_MARGIN (2).
         */
        public int bondType; //全仓1/逐仓2
        public double availableOpen;  //可开张数
        public int  symbolNum; //高精度数值

        /**
         * Both lists start empty, not null, until replaced.
         */
        public ArrayList<AccountContractInfo> contracts = new ArrayList<AccountContractInfo>();
        public ArrayList<AccountContractBalance> accountAvailableOpen = new ArrayList<AccountContractBalance>();
    }

    public static class FutureUserInfoRes {
        public static final int BOND_TYPE_CROSS_MARGIN =1;//全仓
        public static final int BOND_TYPE_FIXED_MARGIN =2;//逐仓

        public static final int AUTO_CONVERT_NO =0;//不自动转入
        public static final int AUTO_CONVERT_YES =1;//自动转入
        public int masterAccountId; // 主账户id
        public String nickname; // 昵称
        public String nativeCurrecny; // 原生币种
        public long settingflag; //  对标位
        /**
         * Starts as an empty list; each entry is one symbol's balance.
         */
        public ArrayList<UserFutureBalance> userFuturesBalance = new ArrayList<UserFutureBalance>();

        public double unitAmount;   //合约面值 0.1 RMB

        public int bondType; //全仓逐仓 1 全仓 2 逐仓
        /**
         * Compared with AUTO_CONVERT_NO (0) and AUTO_CONVERT_YES (1) above.
         */
        public int isAutoConvert; //是否自动转入
        public int currencySymbol;
        public int contractSymbol;

    }
}
