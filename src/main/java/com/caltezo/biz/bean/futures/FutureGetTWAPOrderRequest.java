/*
 * Query for TWAP orders and the conversion of each initiativeList row into the shared Order type.
 * The request filters like the other order queries, with contractId starting at -1.
 * convertFromResponse turns the ratio fields into percent strings and the interval into a seconds
 * string, so Order carries display text.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.bean.futures.FutureGetOrderRequest.Order;
import com.caltezo.core.util.Formats;

import java.util.ArrayList;

public class FutureGetTWAPOrderRequest {

    public static class FutureGetTWAPOrderReq {
        public String symbol;
        public long contractId = -1;
        public int status;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetTWAPOrderRes implements OrderResponse {
        public ArrayList<OrderResult> initiativeList = new ArrayList<>();

        @Override
        public ArrayList<Order> convertFromResponse() {
            ArrayList<Order> entities = new ArrayList<>();
            for (int i = 0, size = initiativeList.size(); i < size; i++) {
                OrderResult data = initiativeList.get(i);
                Order order = new Order();

                order.amount = data.tradeValue;
                order.dealAmount = data.dealValue;

                order.contractId = data.contractId;
                order.createdDate = data.createdDate;
                order.status = data.status;
                order.symbol = data.symbol;
                order.type = data.type;
                order.userId = data.userId;
                order.orderId = data.id;
                order.leverRate = data.leverRate;
                order.orderRatio = Formats.formatDecimal(data.orderRatio * 100) + "%";
                order.priceRange = Formats.formatDecimal(data.priceRange * 100) + "%";
                // The interval is an int, so concatenation gives plain digits followed by s.
                order.orderInterval = data.orderInterval + "s";
                order.singleMax = data.singleMax;
                order.protePrice = data.protePrice;
                entities.add(order);
            }
            return entities;
        }
    }

    public static class OrderResult {
        /**
         * id is already a long here, so it maps to orderId without widening.
         */
        public long id;
        public long contractId;
        public long userId;
        public String symbol;
        public int type;
        /**
         *委托订单占比，取值范围1-100%
         */
        public double orderRatio;
        /**
         * 委托价格范围，在基准价格上下百分比波动（约定值）
         */
        public double priceRange;
        /**
         * 下一单时间间隔
         */
        public int orderInterval;

        //单批次最大数量，针对合约币本位,需要转换成USD进行显示
        public double singleMax;
        //买入或卖出总量
        public double tradeValue;
        //已成交数量
        public double dealValue;

        public double protePrice;
        public double leverRate;


        /**
         * 状态：1 交易中 2 交易完成 -1 作废
         */
        public int status;
        public long createdDate;
    }

}
