/*
 * Request and response shapes for paging through a contract's liquidation orders. BlastOrderReq
 * sends the contract id, status and page. BlastOrderRes returns a result flag, a page descriptor
 * and the FutureContractOrder rows, and repeats the contract id and status. PageBeanEntity
 * describes where the returned page sits in the full result set.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

public class BlastOrdersRequest {

    /**
     * Built only through its constructor, which takes contractId, status and currentPage in that
     * order; declaring it removes the no-argument constructor.
     */
    public static class BlastOrderReq {
        public static final int TYPE_HAVE_NOT = 0;
        public static final int TYPE_YET = 1;
        //合约id
        public long contractId;
        //爆仓状态：0:已删除，1:未删除,默认1
        public int status;
        //当前页,默认1
        public int currentPage;

        public BlastOrderReq(long contractId, int status, int currentPage) {
            this.contractId = contractId;
            this.status = status;
            this.currentPage = currentPage;
        }
    }

    public static class BlastOrderRes {
        public boolean result;
        public PageBeanEntity pageBean;
        //        [
//         {"price": "2308", "amount": "1000", "btcAmount": "11.42", createDate": "1534219134",
// "dealAmount": "0", "type": "1", loss": "获得：1310.46", "unitAmount"："1000.00000", "leverRate"：”20"}
//]
        public ArrayList<FutureContractOrder> FutureContractOrdersList;
        public long contractId;
        //爆仓状态：0:已删除，1:未删除,默认1
        public int status;
    }

    public static class FutureContractOrder {
        public double price;
        public int amount;
        public double btcAmount;
        public long createDate;
        public int dealAmount;
        public int type;
        //获得：1310.46","unitAmount"："1000.00000
        public String loss;
        public int unitAmount;
    }

    public static class PageBeanEntity {
        //        {"maxTotalPages":1,"totalResults":6,"currentPage":1,"pageLength":6,"totalPages":1,
        // "currentRecordLength":6,"endItemIndex":6,"startItemIndex":1,"startItemIndex2":0}
        public int maxTotalPages;
        public int totalResults;
        public int currentPage;
        public int pageLength;
        public int totalPages;
        public int currentRecordLength;
        public int endItemIndex;
        public int startItemIndex;
        public int startItemIndex2;
    }
}
