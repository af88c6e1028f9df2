/*
 * Query for ordinary futures orders, its raw result row, and the Order type that every order
 * response in this package converts into. The request uses -1 to mean all orders and all
 * contracts, and selects pending or history by status, starting at page 1 with 60 rows per page.
 * FutureGetOrderRes maps its rows one to one into Order. Fields of Order used only by Ice, Track,
 * TWAP or plan results keep their zero or null values for ordinary orders.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

public class FutureGetOrderRequest {

    public static class FutureGetOrderReq {
        public static long ORDER_ID_ALL = -1;
        public static long CONTRACT_ID_ALL = -1;
        /**
         * Request status 1 and 2 select the pending or history list; this is a different code set
         * from Order.status, where 1 means partly filled.
         */
        public static int STATUS_PENDING = 1;
        public static int STATUS_HISTORY = 2;
        public String symbol = "";
        public long orderId = ORDER_ID_ALL;
        public long contractId = CONTRACT_ID_ALL;
        public int status = STATUS_PENDING;
        public int currentPage = 1;
        public int pageLength = 60;
    }

    public static class FutureGetOrderRes implements OrderResponse {
        public ArrayList<OrderResult> orders = new ArrayList<>();

        @Override
        public ArrayList<Order> convertFromResponse() {
            ArrayList<Order> entities = new ArrayList<>();

            if (this.orders != null) {
                for (int i = 0, size = this.orders.size(); i < size; i++) {
                    OrderResult data = this.orders.get(i);
                    Order order = new Order();
                    order.amount = data.amount;
                    order.contractId = data.contractId;
                    order.createdDate = data.createDate;
                    order.dealAmount = data.dealAmount;
                    order.fee = data.fee;
                    order.bond = data.bond;
                    order.orderId = data.orderId;
                    order.price = data.price;
                    order.priceAvg = data.priceAvg;
                    order.status = data.status;
                    order.symbol = data.symbol;
                    order.type = data.type;
                    order.systemType = data.systemType;
                    order.unitAmount = data.unitAmount;
                    order.userId = data.userId;
                    order.leverRate = data.leverRate;
                    order.closeProfit = data.closeProfit;
                    entities.add(order);
                }
            }
            return entities;
        }
    }

    public static class OrderResult {
        public long orderId;
        public long userId;
        /**
         * 合约id
         */
        public long contractId;
        /**
         * btc_uasd, ltc_usd, btc_cny, ltc_cny
         */
        public String symbol;
        /**
         * 类型:1：买入开多，2：卖出开空，3：卖出平多，4：买入平空
         */
        public int type;
        public int systemType;
        public double amount;

        public double bond;
        public double leverRate;
        public double price;
        public double priceAvg;
        public double dealAmount;
        public double fee;
        /**
         * createDate
         */
        public long createDate;

        public double unitAmount;
        /**
         * 状态：0：未成交，1：部分成交，2,已成交，-1已撤单
         */
        public int status;

        public double closeProfit;
    }

    /**
     * Common order model built by every convertFromResponse in these responses; which fields are
     * filled depends on which response built it.
     */
    public static class Order {

        public static final int TYPE_OPEN_LONG = 1;//开多
        public static final int TYPE_OPEN_SHORT = 2;//开空
        public static final int TYPE_CLOSE_LONG = 3;//平多
        public static final int TYPE_CLOSE_SHORT = 4;//平空

        public static final int SYSTEM_TYPE_1 = 1;//人为
        public static final int SYSTEM_TYPE_2 = 2;//强平
        public static final int SYSTEM_TYPE_3 = 3;//筛弃
        public static final int SYSTEM_TYPE_4 = 4;//盈亏平摊
        public static final int SYSTEM_TYPE_5 = 5;//跟踪委托

        /**
         * Negative codes mark a cancelled or failed order, 0 to 2 track fill progress, and 4 is a
         * pending cancel; no constant takes the value 3.
         */
        public static final int STATUS_PENDING = 0;//未成交
        public static final int STATUS_PART = 1;//部分成交
        public static final int STATUS_FILLED = 2;//已成交
        public static final int STATUS_CANCELLED = -1;//已撤单
        public static final int STATUS_CANCELING = 4;//待撤单
        public static final int STATUS_fail = -2;//委托失败
        public int status;

        //订单 有的用
        public long orderId;
        public long userId;
        //合约id
        public long contractId;
        //btc_uasd, ltc_usd
        public String symbol;
        /**
         * 类型:1：买入开多，2：卖出开空，3：卖出平多，4：买入平空
         * 计划 1:买入,2:卖出
         */
        public int type;
        /**
         * 1：买入开多，2：卖出开空，3：卖出平多，4：买入平空，5：买入，6：卖出
         */
        public int systemType;
        public double price;
        public double priceAvg;
        public double biggestPrice;
        public double bond;
        public double leverRate;
        /**
         * realPrice and realAmount come from plan and track rows; triggerPrice comes only from
         * plan rows.
         */
        public double realPrice;
        public double realAmount;
        public double triggerPrice;
        //手续费
        public double fee;
        //3是已经热度，4是还在热度
        public int marketed;
        //平仓收益，正数代表赚，负数代表赔
        public double closeProfit;

        //用于计算的
        /**
         * 数量
         */
        public double amount;
        /**
         * 委托张数
         */
        public double unitAmount;
        /**
         * 成交总张数
         */
        public double dealAmount;
        public long createdDate;

        /**
         * Set by the Ice, Track and TWAP conversions.
         */
        public double protePrice;
        //Ice
        public double singleAvg;
        /**
         * These text fields hold display strings built by the conversions: percentages with a %
         * suffix, and orderInterval as seconds with an s suffix, so 30 becomes 30s.
         */
        public String depthRange;

        //Track
        public String range;

        //Twap
        public String orderRatio;//委托订单占比，取值范围1-100%
        public String priceRange;//委托价格范围，在基准价格上下百分比波动（约定值）
        public String orderInterval;//下一单时间间隔

        /**
         * Copied raw from TWAP rows, with no USD conversion applied by the conversion.
         */
        public double singleMax;


    }

}
