/*
 * Query for plan orders and the conversion of their rows into the shared Order type. The request
 * filters by symbol, contract (starting at -1), status and page. convertFromResponse copies each
 * planList row, in order, into a new Order.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.bean.futures.FutureGetOrderRequest.Order;

import java.util.ArrayList;

public class FutureGetPlanOrderRequest {

    public static class FutureGetPlanOrderReq {
        public String symbol;
        public long contractId = -1;
        public int status;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetPlanOrderRes implements OrderResponse {
        public ArrayList<OrderResult> planList = new ArrayList<>();

        @Override
        public ArrayList<Order> convertFromResponse() {
            ArrayList<Order> entities = new ArrayList<>();
            for (int i = 0, size = planList.size(); i < size; i++) {
                OrderResult data = planList.get(i);
                Order order = new Order();
                order.amount = data.amount;
                order.contractId = data.contractId;
                order.createdDate = data.createdDate;
                order.price = data.price;
                order.status = data.status;
                order.symbol = data.symbol;
                order.type = data.type;
                order.userId = data.userId;
                order.marketed = data.marketed;
                order.realAmount = data.realAmount;
                order.realPrice = data.realPrice;
                order.orderId = data.id;
                order.triggerPrice = data.triggerPrice;
                order.leverRate = data.leverRate;
                entities.add(order);
            }
            return entities;
        }
    }

    public static class OrderResult {
        /**
         * This row id, not tradeOrdersId, is what the conversion puts into Order.orderId.
         */
        public int id;
        public long contractId;
        public long userId;
        public String symbol;
        /**
         * 1:买入,2:卖出
         */
        public int type;
        /**
         * 下单数量
         */
        public double amount;
        /**
         * 下单价格
         */
        public double price;
        public double realPrice;
        public double realAmount;
        public int status;
        public int marketed;
        /**
         * 创建时间
         */
        public long createdDate;
        /**
         * 交易委托单id，取消时候使用
         */
        public long tradeOrdersId;
        public double triggerPrice;
        public double leverRate;
    }
}
