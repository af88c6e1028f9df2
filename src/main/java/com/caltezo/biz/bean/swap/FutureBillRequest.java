/*
 * Describes a paged query of futures bill records, filtered by one of the type codes below. The
 * response echoes the paging values and lists the records. Each record carries separate BTC and
 * LTC profit and contract-amount columns, along with a contract name and a type code.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FutureBillRequest {

    public static class FutureBillReq {

        /**
         * A type of -1 matches every record type and is the request's default, so a new request
         * asks for all bills.
         */
        public static final int TYPE_ALL = -1;
        public static final int TYPE_LONG = 1;
        public static final int TYPE_SHORT = 2;
        public static final int TYPE_CLOSE_LONG = 3;
        public static final int TYPE_CLOSE_SHORT = 4;
        public static final int TYPE_FEE = 5; // 交易费
        public static final int TYPE_TRANSFER_INTO = 6; // 转入
        public static final int TYPE_TRANSFER_OUT = 7; // 转出
        public static final int TYPE_CLEAR = 8; // 爆仓
        public static final int TYPE_PROPORTION_SHARE = 9;
        public static final int TYPE_COMPENSATION = 10; // 补偿
        public static final int TYPE_FORCED_CLOSE_BALANCE = 11;
        public static final int TYPE_REMAINING_FUNDS = 12;
        public static final int TYPE_FORCED_LIQUIDATION_LONG = 13;
        public static final int TYPE_FORCED_LIQUIDATION_SHORT = 14;
        public static final int TYPE_SETTLE_CLOSE_LONG = 15; // 交割平多
        public static final int TYPE_SETTLE_CLOSE_SHORT = 16; // 交割平空

        public int type = TYPE_ALL;

        /**
         * Paging starts at page 1 with 50 records per page unless the caller changes these values.
         */
        public int currentPage = 1;

        public int pageLength = 50;
    }

    public static class FutureBillRes {

        public int total;
        public int currentPage;
        public int pageLength;

        /**
         * Starts as an empty list, so a response built without records can still be iterated
         * without a null check.
         */
        public ArrayList<Record> record = new ArrayList<>();
    }

    public static class Record {

        public long id;
        public long contractId;
        public long userId;
        public long objectId; //成交单 ID
        public long createDate;
        public double btcProfit;
        public double ltcProfit;
        /**
         * Each record holds BTC and LTC figures side by side, and symbol defaults to 0.
         */
        public int btcContractAmount;
        public int ltcContractAmount;
        public String contractName;
        public int type; //类型
        public int symbol = 0;
    }
}
