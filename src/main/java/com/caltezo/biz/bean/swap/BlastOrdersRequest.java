/*
 * Groups the request and response shapes for a paged query of blast orders. The request names a
 * contract, a status flag and a page number. The response returns the matching orders, a page
 * descriptor, a status and a result flag.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class BlastOrdersRequest {

    public static class BlastOrderReq {

        /**
         * These are the two values meant for status. The constructor stores any int it is given
         * and does not check it against them.
         */
        public static final int TYPE_YET = 1;
        public static final int TYPE_HAVE_NOT = 0;

        public String contractId;
        public int status;
        public int currentPage;

        public BlastOrderReq(String contractId, int status, int currentPage) {
            this.contractId = contractId;
            this.status = status;
            this.currentPage = currentPage;
        }
    }

    public static class BlastOrderRes {

        /**
         * The response holds contractId as a long, while the request sends it as a String.
         */
        public long contractId;
        public ArrayList<FutureContractOrder> FutureContractOrdersList;
        public PageBeanEntity pageBean;
        public boolean result;
        public int status;
    }

    public static class FutureContractOrder {

        public double price;
        public long createDate;
        public String loss;
        public int type;
        public int amount;
        public double btcAmount;
        public int unitAmount;
        public int dealAmount;
    }

    public static class PageBeanEntity {

        public int currentPage;
        public int currentRecordLength;
        public int totalPages;
        public int maxTotalPages;
        public int startItemIndex;
        public int startItemIndex2;
        public int endItemIndex;
        public int pageLength;
        public int totalResults;
    }
}
