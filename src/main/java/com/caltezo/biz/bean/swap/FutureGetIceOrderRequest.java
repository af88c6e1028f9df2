/*
 * Defines the query for iceberg-style orders and turns each returned row into the shared order
 * shape used by the other order queries. The request filters by status, symbol and contract, and
 * sends -1 as the contract to mean all contracts. The response keeps raw rows in iceList.
 * convertFromResponse maps them field by field, renaming value fields to amount fields and turning
 * the depth range into a percent string.
 */
package com.caltezo.biz.bean.swap;

import com.caltezo.core.util.Formats;

import java.util.ArrayList;

public class FutureGetIceOrderRequest {

    public static class FutureGetIceOrderReq {

        public int status;

        public long contractId = -1; // -1 = all

        public String symbol;
        public int currentPage;
        public int pageSize;
    }

    public static class FutureGetIceOrderRes implements OrderResponse {

        public ArrayList<OrderResult> iceList = new ArrayList<>();

        /**
         * Builds a new list with one Order per row, in the same order. tradeValue becomes amount,
         * dealValue becomes dealAmount, and the int id widens into the long orderId. Order fields
         * that rows lack, such as price or fee, stay at their defaults. An empty iceList gives an
         * empty result.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> result = new ArrayList<>();

            int count = iceList.size();
            for (int i = 0; i < count; i++) {
                OrderResult orderResult = iceList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = orderResult.tradeValue;
                order.dealAmount = orderResult.dealValue;
                order.contractId = orderResult.contractId;
                order.createdDate = orderResult.createdDate;
                order.status = orderResult.status;
                order.symbol = orderResult.symbol;
                order.type = orderResult.type;
                order.userId = orderResult.userId;
                order.leverRate = orderResult.leverRate;
                order.protePrice = orderResult.protePrice;
                // The fraction is scaled by 100 before formatting, and a percent sign is added.
                // For example, a depthRange of 0.05 is passed on as 5 and then suffixed with "%".
                order.depthRange = Formats.formatDecimal(orderResult.depthRange * 100) + "%";
                order.singleAvg = orderResult.singleAvg;
                order.orderId = orderResult.id;
                result.add(order);
            }

            return result;
        }
    }

    public static class OrderResult {

        public long userId; // 用户id
        public double tradeValue; //交易价值
        public double dealValue; //成交价值
        public int status; //订单状态
        public long createdDate; //创建时间
        public int type; //类型
        public int id; //主键
        public long contractId; //合约ID
        public double leverRate; //杠杆倍数
        public String symbol; //交易币种
        public double depthRange; //最远挂单距离
        public double protePrice; //保护价格
        public double singleAvg;
    }
}
