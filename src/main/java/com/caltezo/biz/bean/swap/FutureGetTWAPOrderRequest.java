/*
 * Defines the query for TWAP orders and maps each row into the shared FutureGetOrderRequest.Order.
 * The request filters by status, symbol and contract, with -1 meaning all contracts, and it is
 * paged. The response rows keep value fields, ratios and an interval in seconds.
 * convertFromResponse renames the value fields to amounts and turns the ratios and interval into
 * display strings.
 */
package com.caltezo.biz.bean.swap;

import com.caltezo.core.util.Formats;

import java.util.ArrayList;

public class FutureGetTWAPOrderRequest {

    public static class FutureGetTWAPOrderReq {

        public int status;
        public String symbol;
        public long contractId = -1;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetTWAPOrderRes implements OrderResponse {

        public ArrayList<OrderResult> initiativeList = new ArrayList<>();

        /**
         * Builds one Order per row of initiativeList, in order. tradeValue and dealValue become
         * amount and dealAmount. The two fractional ratios become percent strings and the interval
         * becomes a seconds string. Price, fee and the other Order fields stay at their defaults.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> result = new ArrayList<>();

            int count = initiativeList.size();
            for (int i = 0; i < count; i++) {
                OrderResult orderResult = initiativeList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = orderResult.tradeValue;
                order.dealAmount = orderResult.dealValue;
                order.contractId = orderResult.contractId;
                order.createdDate = orderResult.createdDate;
                order.status = orderResult.status;
                order.symbol = orderResult.symbol;
                order.type = orderResult.type;
                order.userId = orderResult.userId;
                order.orderId = orderResult.id;
                order.leverRate = orderResult.leverRate;
                // Both ratios are scaled by 100 before formatting. For example, an orderRatio of
                // 0.1 is passed on as 10, then a percent sign is added.
                order.orderRatio = Formats.formatDecimal(orderResult.orderRatio * 100) + "%";
                order.priceRange = Formats.formatDecimal(orderResult.priceRange * 100) + "%";
                // The integer interval is joined to the letter s, so 30 becomes the string "30s".
                order.orderInterval = orderResult.orderInterval + "s";
                order.singleMax = orderResult.singleMax;
                order.protePrice = orderResult.protePrice;
                result.add(order);
            }

            return result;
        }
    }

    public static class OrderResult {

        public long userId;
        public double tradeValue;
        public double dealValue;
        public int orderInterval;
        public long createdDate;
        public long contractId;
        public long id;
        public double priceRange;
        public double leverRate;
        public String symbol;
        public double orderRatio;
        public double protePrice;
        public double singleMax;
        public int type;
        public int status;

    }
}
