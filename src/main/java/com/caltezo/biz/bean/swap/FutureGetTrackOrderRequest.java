/*
 * Defines the query for track orders and maps each row into the shared
 * FutureGetOrderRequest.Order. The request filters by status, symbol and contract, with -1 meaning
 * all contracts, and pages the results. convertFromResponse copies amounts, prices, the biggest
 * price reached and the protection price. It renders the fractional range as a percent string.
 */
package com.caltezo.biz.bean.swap;

import com.caltezo.core.util.Formats;

import java.util.ArrayList;

public class FutureGetTrackOrderRequest {

    public static class FutureGetTrackOrderReq {

        public int status;
        public String symbol;
        public long contractId = -1;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetTrackOrderRes implements OrderResponse {

        public ArrayList<OrderResult> trackList = new ArrayList<>();

        /**
         * Produces one Order per trackList row, in list order, with the int id widened into
         * orderId. Fields a track row lacks, such as dealAmount and fee, stay at their defaults.
         * An empty trackList yields an empty list.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> result = new ArrayList<>();

            int count = trackList.size();
            for (int i = 0; i < count; i++) {
                OrderResult orderResult = trackList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = orderResult.amount;
                order.contractId = orderResult.contractId;
                order.createdDate = orderResult.createdDate;
                order.price = orderResult.price;
                order.status = orderResult.status;
                order.symbol = orderResult.symbol;
                order.type = orderResult.type;
                order.userId = orderResult.userId;
                order.realAmount = orderResult.realAmount;
                order.realPrice = orderResult.realPrice;
                order.orderId = orderResult.id;
                order.leverRate = orderResult.leverRate;
                // The range fraction is multiplied by 100 before formatting, so 0.02 is passed on
                // as 2 and then gets a percent sign.
                order.range = Formats.formatDecimal(orderResult.range * 100) + "%";
                order.biggestPrice = orderResult.biggestPrice;
                order.protePrice = orderResult.protePrice;
                result.add(order);
            }

            return result;
        }
    }

    public static class OrderResult {

        public long userId;
        public double amount;
        public double price;
        public double biggestPrice;
        public double realAmount;
        public double realPrice;
        public long createdDate;
        public long contractId;
        public double leverRate;
        public String symbol;
        public int type;
        /**
         * tradeOrdersId arrives with the row but is not copied into the Order.
         */
        public long tradeOrdersId;
        public int id;
        public double range;
        public double protePrice;
        public int status;

    }
}
