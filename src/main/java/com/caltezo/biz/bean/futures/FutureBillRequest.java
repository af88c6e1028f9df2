/*
 * Paged query for a futures account's bill entries. FutureBillReq picks a bill type, where
 * TYPE_ALL (-1) asks for every type, and sends a one-based page and a page size. FutureBillRes
 * returns a total, the page values and a list of Record rows; each row gives a bill's type, its
 * contract, and contract counts and profit for each coin.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

public class FutureBillRequest {
    /**
     * The type constants run from 1 to 16 and match the codes listed on Record.type, so a filter
     * value and a returned row's type share one numbering.
     */
    public static class FutureBillReq {
        /**
         * 全部
         */
        public static final int TYPE_ALL = -1;
        /**
         * 多仓
         */
        public static final int TYPE_LONG = 1;
        /**
         * 空仓
         */
        public static final int TYPE_SHORT = 2;
        /**
         * 平多
         */
        public static final int TYPE_CLOSE_LONG = 3;
        /**
         * 平空
         */
        public static final int TYPE_CLOSE_SHORT = 4;
        /**
         * 手续费返还
         */
        public static final int TYPE_FEE = 5;
        /**
         * 转入
         */
        public static final int TYPE_TRANSFER_INTO = 6;
        /**
         * 转出
         */
        public static final int TYPE_TRANSFER_OUT = 7;
        /**
         * 清算
         */
        public static final int TYPE_CLEAR = 8;
        /**
         * 盈亏平摊
         */
        public static final int TYPE_PROPORTION_SHARE = 9;
        /**
         * 队列仓外补偿
         */
        public static final int TYPE_COMPENSATION = 10;
        /**
         * 强平 平仓
         */
        public static final int TYPE_FORCED_CLOSE_BALANCE = 11;
        /**
         * 强平 剩余资金
         */
        public static final int TYPE_REMAINING_FUNDS = 12;
        /**
         * 强平 多仓
         */
        public static final int TYPE_FORCED_LIQUIDATION_LONG = 13;
        /**
         * 强平 空仓
         */
        public static final int TYPE_FORCED_LIQUIDATION_SHORT = 14;
        /**
         * 交割平多
         */
        public static final int TYPE_SETTLE_CLOSE_LONG = 15;
        /**
         * 交割平空
         */
        public static final int TYPE_SETTLE_CLOSE_SHORT = 16;
        /**
         * 账单type
         */
        public int type = TYPE_ALL;
        /**
         * 当前页，从1开始
         */
        public int currentPage = 1;
        /**
         * 每页记录数
         * 默认50
         */
        public int pageLength = 50;
    }

    /**
     * record starts as an empty list, so an instance whose list was never replaced can be iterated
     * without a null check.
     */
    public static class FutureBillRes {
        public int total;
        public int pageLength;
        public int currentPage;
        public ArrayList<Record> record = new ArrayList<>();
    }

    /**
     * One bill entry; each coin has its own contract-count and profit pair rather than a single
     * coin field.
     */
    public static class Record {
        public long id;
        public long userId;
        /**
         * 合约Id
         */
        public long contractId;
        /**
         * 爆仓单Id
         */
        public long objectId;
        /**
         * 1：币币，2：期货
         */
        public int symbol = 0;
        /**
         * 账单类型
         * 1、多仓              2：空仓                  3：平多              4：平空
         * 5：手续费返还        6：转入                 7：转出               8：清算
         * 9：盈亏平摊          10：队列仓外补偿         11：强平 平仓         12：强平 剩余资金
         * 13：强平 多仓        14：强平 空仓           15：交割平多          16：交割平空
         */
        public int type;
        /**
         * 合约运营商Id
         */
        public String contractName;
        /**
         * BTC合约张数
         */
        public int btcContractAmount;
        /**
         * BTC盈亏
         */
        public double btcProfit;
        /**
         * LTC合约张数
         */
        public int ltcContractAmount;
        /**
         * LTC盈亏
         */
        public double ltcProfit;
        public long createDate;
    }
}
