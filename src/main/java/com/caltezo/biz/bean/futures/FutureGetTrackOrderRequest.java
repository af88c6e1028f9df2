/*
 * Query for track orders and the conversion of their trackList rows into the shared Order type;
 * the request filters by symbol, contract (starting at -1), status and page.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.bean.futures.FutureGetOrderRequest.Order;
import com.caltezo.core.util.Formats;

import java.util.ArrayList;

public class FutureGetTrackOrderRequest {
    public static class FutureGetTrackOrderReq {
        public String symbol;
        public long contractId = -1;
        public int status;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetTrackOrderRes implements OrderResponse {
        public ArrayList<OrderResult> trackList = new ArrayList<>();

        @Override
        public ArrayList<Order> convertFromResponse() {
            // Maps each row, in order, to a new Order. range is a fraction from 0.01 to 1 and
            // becomes percent text: 0.05 is scaled to 5 before formatting and gets a % suffix.
            // biggestPrice, realPrice and realAmount pass through unchanged, and id widens from
            // int to orderId. A null trackList throws NullPointerException.
            ArrayList<Order> entities = new ArrayList<>();
            for (int i = 0, size = trackList.size(); i < size; i++) {
                OrderResult data = trackList.get(i);
                Order order = new Order();
                order.amount = data.amount;
                order.contractId = data.contractId;
                order.createdDate = data.createdDate;
                order.price = data.price;
                order.status = data.status;
                order.symbol = data.symbol;
                order.type = data.type;
                order.userId = data.userId;
                order.realAmount = data.realAmount;
                order.realPrice = data.realPrice;
                order.orderId = data.id;
                order.leverRate = data.leverRate;
                order.range = Formats.formatDecimal(data.range * 100) + "%";//追踪比例
                order.biggestPrice = data.biggestPrice;
                order.protePrice = data.protePrice;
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
        /**
         * 1:买入,2:卖出
         */
        public int type;
        public double amount;
        public double price;
        public double realPrice;
        public double realAmount;
        public int status;
        public long createdDate;
        /**
         * Not copied into Order; the conversion uses id for orderId.
         */
        public long tradeOrdersId;
        //最高价
        public double biggestPrice;
        //0.01-1  1%-100%
        public double range;
        public double leverRate;

        public double protePrice;
    }
}
