/*
 * Defines the query for plan orders and maps each returned row into the shared
 * FutureGetOrderRequest.Order. The request filters by status and symbol, pages through results and
 * sends -1 as the contract to mean all contracts. The response keeps raw rows in planList.
 * convertFromResponse copies the trigger price, the real amount and price, and the marketed flag
 * into the matching Order fields.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FutureGetPlanOrderRequest {

    public static class FutureGetPlanOrderReq {

        public int status;
        public String symbol;
        public long contractId = -1;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetPlanOrderRes implements OrderResponse {

        public ArrayList<OrderResult> planList = new ArrayList<>();

        /**
         * Makes one Order per planList row, keeping the row order. Every copied field keeps its
         * name except id, which becomes orderId. Order fields such as dealAmount, fee and bond are
         * not set here and stay 0. An empty planList gives an empty list.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> result = new ArrayList<>();

            int count = planList.size();
            for (int i = 0; i < count; i++) {
                OrderResult orderResult = planList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = orderResult.amount;
                order.contractId = orderResult.contractId;
                order.createdDate = orderResult.createdDate;
                order.price = orderResult.price;
                order.status = orderResult.status;
                order.symbol = orderResult.symbol;
                order.type = orderResult.type;
                order.userId = orderResult.userId;
                order.marketed = orderResult.marketed;
                order.realAmount = orderResult.realAmount;
                order.realPrice = orderResult.realPrice;
                // The row id is an int and widens into the long orderId.
                order.orderId = orderResult.id;
                order.triggerPrice = orderResult.triggerPrice;
                order.leverRate = orderResult.leverRate;
                result.add(order);
            }

            return result;
        }
    }

    public static class OrderResult {

        public long userId;
        public double amount;
        public double price;
        public double realAmount;
        public double realPrice;
        public long createdDate;
        public int marketed;
        public long contractId;
        public double leverRate;
        public String symbol;
        public double triggerPrice;
        public int type;
        /**
         * tradeOrdersId is received but not copied into the Order.
         */
        public long tradeOrdersId;
        public int status;
        public int id;
    }
}
