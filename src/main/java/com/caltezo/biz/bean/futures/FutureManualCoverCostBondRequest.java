/*
 * One request serves both actions: bondCont carries the fixed-margin amount, and manual carries
 * the top-up multiple in tenths, so 7 means 0.7 times. type starts at 1, the long side; the
 * response is empty.
 */
package com.caltezo.biz.bean.futures;

/**
 * 追加固定保证金 及手动补仓 接口
 */
public class FutureManualCoverCostBondRequest {
    public static class FutureManualCoverCostBondReq {
        public long contractId;
        public String symbol;
        /**
         * 类型, 0-空仓, 1-多仓
         */
        public int type = 1;
        /**
         * 固定保证金: ‘bondCont’，表示追加金额（usd）或空投数量（btc）
         */
        public double bondCont;
        /**
         * 手动补仓倍数: 5表示0.5(5/10)倍 10表示1倍（10/10）目前取值范围{5，6，7，8，9，10}
         */
        public int manual;
        /**
         * 当前合约杠杆倍数
         */
        public int leverRate;
    }

    public static class FutureManualCoverCostBondRes {
    }
}
