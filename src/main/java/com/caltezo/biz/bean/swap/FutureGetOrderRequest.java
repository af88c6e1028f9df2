/*
 * Defines the main futures order query and the Order type that every order converter in this
 * package produces. The request pages through pending or historical orders, and uses -1 sentinels
 * to mean all orders or all contracts. The response keeps raw OrderResult rows and copies them one
 * by one into Order objects. Order gathers the fields of every order kind, including plain, plan,
 * track, TWAP and iceberg. Fields that a given source does not supply stay at 0 or null.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FutureGetOrderRequest {

    public static class FutureGetOrderReq {

        /**
         * A value of -1 in orderId or contractId asks for every order or contract. The status
         * values select pending or history. These are static fields that are not final.
         */
        public static long ORDER_ID_ALL = -1;
        public static long CONTRACT_ID_ALL = -1;
        public static int STATUS_PENDING = 1; //待成交
        public static int STATUS_HISTORY = 2; //历史委托

        /**
         * A new request defaults to all contracts and all orders, with pending status, page 1 and
         * 60 rows per page.
         */
        public String symbol = "";
        public long contractId = CONTRACT_ID_ALL;
        public long orderId = ORDER_ID_ALL;
        public int status = STATUS_PENDING;
        public int currentPage = 1;
        public int pageLength = 60;
    }

    public static class FutureGetOrderRes implements OrderResponse {

        public ArrayList<OrderResult> orders = new ArrayList<>();

        /**
         * Copies each row into a new Order in list order. The source createDate goes into
         * createdDate, and the other fields keep their names. Fields this row type lacks, such as
         * realAmount and the formatted range strings, stay unset.
         */
        @Override
        public ArrayList<Order> convertFromResponse() {
            ArrayList<Order> result = new ArrayList<>();

            // A null orders list is skipped, so the method returns an empty list instead of
            // throwing.
            if (orders != null) {
                int count = orders.size();
                for (int i = 0; i < count; i++) {
                    OrderResult orderResult = orders.get(i);
                    Order order = new Order();
                    order.amount = orderResult.amount;
                    order.contractId = orderResult.contractId;
                    order.createdDate = orderResult.createDate;
                    order.dealAmount = orderResult.dealAmount;
                    order.fee = orderResult.fee;
                    order.bond = orderResult.bond;
                    order.orderId = orderResult.orderId;
                    order.price = orderResult.price;
                    order.priceAvg = orderResult.priceAvg;
                    order.status = orderResult.status;
                    order.symbol = orderResult.symbol;
                    order.type = orderResult.type;
                    order.systemType = orderResult.systemType;
                    order.unitAmount = orderResult.unitAmount;
                    order.userId = orderResult.userId;
                    order.leverRate = orderResult.leverRate;
                    order.closeProfit = orderResult.closeProfit;
                    result.add(order);
                }
            }

            return result;
        }
    }

    /**
     * A raw order row as the order query returns it. It is read only by convertFromResponse above.
     */
    public static class OrderResult {

        public double price; // 委托价
        public double amount; // 交易数量
        public double priceAvg; // 平均成交价
        public double dealAmount; // 已成交数量
        public int systemType; //系统单类型
        public double bond; // 订单金额
        public int type;
        public double fee; //手续费
        public double unitAmount; // 合约面值
        public int status; // -1撤单 0 pending 1部成 2全成 4：撤单中
        public long orderId; // 订单ID
        public long userId;
        public double leverRate;
        public double closeProfit;
        public long createDate;
        public long contractId;
        public String symbol;

    }

    /**
     * The common order shape filled by each convertFromResponse in this package. No converter sets
     * every field, so a reader must know which query an Order came from before trusting a zero or
     * null.
     */
    public static class Order {

        /**
         * Status codes match the existing comments on the status fields; -2 is an extra failure
         * state.
         */
        public static final int STATUS_FILLED = 2;
        public static final int STATUS_PART = 1; //部分成交
        public static final int STATUS_PENDING = 0; // 未成交
        public static final int STATUS_CANCELLED = -1;
        public static final int STATUS_fail = -2;    // 订单失败
        public static final int STATUS_CANCELING = 4; //撤单中

        /**
         * These type codes put open short at 4 and close short at 2, which differs from the codes
         * in BaseFuturesTradeReq.
         */
        public static final int TYPE_OPEN_LONG = 1;
        public static final int TYPE_OPEN_SHORT = 4;
        public static final int TYPE_CLOSE_LONG = 3;
        public static final int TYPE_CLOSE_SHORT = 2;

        public static final int SYSTEM_TYPE_1 = 1;
        public static final int SYSTEM_TYPE_2 = 2;
        public static final int SYSTEM_TYPE_3 = 3;
        public static final int SYSTEM_TYPE_4 = 4;
        public static final int SYSTEM_TYPE_5 = 5;

        public long userId;
        public String symbol;
        public long orderId; //ID
        public long contractId; // 合约 ID
        public double priceAvg; // 均价
        public double price; // 委托价
        public double amount; // 交易数量
        public double dealAmount; // 已成交数量
        /**
         * realAmount and realPrice are filled only by the plan and track converters, and
         * triggerPrice only by the plan converter.
         */
        public double realAmount; // 实成交量
        public double bond; // 订单金额
        public double fee; //手续费
        public double unitAmount; // 合约面值
        public int type;
        public int systemType; //系统单类型
        public int status; // -1撤单 0 pending 1部成 2全成
        public long createdDate;
        /**
         * These four fields are display strings built by the iceberg and TWAP converters as a
         * percentage or a number of seconds, not raw numbers.
         */
        public String depthRange; //最远挂单距离
        public String orderInterval; //下单间隔
        public String orderRatio; //下单比例
        public String priceRange; //价格幅度
        public double biggestPrice;//触及后的最新最远价格
        public String range;
        public double protePrice;//保护价格
        public double singleAvg;//每张仓位均价
        /**
         * marketed is copied only from plan order rows.
         */
        public int marketed;

        public double singleMax;
        public double leverRate;
        public double realPrice;
        public double triggerPrice;
        public double closeProfit;
    }
}
