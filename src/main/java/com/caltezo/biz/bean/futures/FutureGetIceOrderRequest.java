/*
 * Query and result for Ice orders, and the conversion of the result into the shared Order type.
 * The request filters by symbol, contract, status and page, and contractId starts at -1. The
 * response holds OrderResult rows in iceList. convertFromResponse copies each row, in list order,
 * into an Order, so callers get an Order list through OrderResponse whatever kind of order they
 * queried.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.bean.futures.FutureGetOrderRequest.Order;
import com.caltezo.core.util.Formats;

import java.util.ArrayList;

public class FutureGetIceOrderRequest {
    public static class FutureGetIceOrderReq {
        public String symbol;
        public long contractId = -1;
        public int status;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetIceOrderRes implements OrderResponse {
        public ArrayList<OrderResult> iceList = new ArrayList<>();

        @Override
        public ArrayList<Order> convertFromResponse() {
            ArrayList<Order> entities = new ArrayList<>();
            for (int i = 0, size = iceList.size(); i < size; i++) {
                OrderResult data = iceList.get(i);
                Order order = new Order();

                order.amount = data.tradeValue;
                order.dealAmount = data.dealValue;

                order.contractId = data.contractId;
                order.createdDate = data.createdDate;
                order.status = data.status;
                order.symbol = data.symbol;
                order.type = data.type;
                order.userId = data.userId;
                order.leverRate = data.leverRate;

                order.protePrice = data.protePrice;
                order.depthRange = Formats.formatDecimal(data.depthRange * 100) + "%";
                order.singleAvg = data.singleAvg;
                // id is an int here and widens to the long orderId.
                order.orderId = data.id;
                entities.add(order);
            }
            return entities;
        }
    }

    public static class OrderResult {
        public int id;
        public long contractId;
        public long userId;
        public String symbol;
        public int type;
        /**
         * 单限量
         */
        public double singleAvg;
        /**
         * 买入或卖出总量
         */
        public double tradeValue;
        /**
         * 已成交数量
         */
        public double dealValue;

        public double protePrice;
        public double leverRate;

        public double depthRange;

        /**
         * 状态：1 交易中 2 交易完成 -1 作废
         */
        public int status;

        /**
         * createTime
         */
        public long createdDate;
    }
}
