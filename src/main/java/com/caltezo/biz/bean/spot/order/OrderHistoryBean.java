/*
 * Models the order history with paging. Req and HistoryReq build the query. There are two response
 * shapes, Resp wrapping an orders list and HistoryResp being the list itself. Both map each
 * OrderItem field by field onto a MergeOrder through ConvertResp.convertFromResp, so callers get
 * one result type whichever shape arrives.
 */
package com.caltezo.biz.bean.spot.order;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryBean {
    public static class OrderItem {
        public long id;                 //订单id
        public long userId;             //用户id
        public byte side;               //做多/做空
        public String price;            //价格
        public String size;             //数量
        public String filledSize;       //成交数量
        public String quoteSize;        //交易额度
        public int orderType;           //订单类型
        public int source;              //订单来源
        public int status;              //订单状态
        public int systemType;          //1：币币 2：法币
        public long createTime;         //创建时间
        public long modifyTime;         //修改时间
        public double executedValue;    //市价总价
        public String symbol = "";        //交易币种
    }

    public static class Resp implements ConvertResp {
        public ArrayList<OrderItem> orders;

        /**
         * Returns an empty list, never null, when orders is null or empty; otherwise it returns
         * one MergeOrder per OrderItem, in the same order. A null element in orders throws
         * NullPointerException when its fields are read.
         */
        @Override
        public List<MergeOrder> convertFromResp() {
            List<MergeOrder> respList = new ArrayList<>();
            if (orders != null && !orders.isEmpty()) {
                for (int i = 0; i < orders.size(); i++) {
                    OrderItem orderItem = orders.get(i);
                    // The copy list here and the one in HistoryResp.convertFromResp are separate,
                    // so a field added to OrderItem must be copied in both places.
                    MergeOrder item = new MergeOrder();
                    item.setId(orderItem.id);
                    item.setUserId(orderItem.userId);
                    item.setSide(orderItem.side);
                    item.setPrice(orderItem.price);
                    item.setSize(orderItem.size);
                    item.setFilledSize(orderItem.filledSize);
                    item.setQuoteSize(orderItem.quoteSize);
                    item.setOrderType(orderItem.orderType);
                    item.setSource(orderItem.source);
                    item.setStatus(orderItem.status);
                    item.setSystemType(orderItem.systemType);
                    item.setCreateTime(orderItem.createTime);
                    item.setModifyTime(orderItem.modifyTime);
                    item.setSymbol(orderItem.symbol);
                    item.setExecutedValue(orderItem.executedValue);
                    respList.add(item);
                }
            }
            return respList;
        }
    }

    // 我的委托 历史分页
    public static class Req {
        /**
         * The string constructor only ever produces 1 or 2; the no-argument constructor leaves the
         * value at 1.
         */
        public byte systemType = 1;
        public int page;
        public String symbol;
        public int perPage = 20;

        /**
         * Any systemType other than "1" maps to 2, so "2" and "abc" both give 2; a null systemType
         * throws NullPointerException from equals.
         */
        public Req(int page, String symbol, String systemType) {
            this.page = page;
            this.symbol = symbol;
            if (systemType.equals("1")) {
                this.systemType = 1;
            } else {
                this.systemType = 2;
            }
        }

        public Req() {
        }
    }

    /**
     * The response array is the bean itself. An empty list gives an empty result, and the
     * converted items follow the list order.
     */
    public static class HistoryResp extends ArrayList<OrderItem> implements ConvertResp {
        @Override
        public List<MergeOrder> convertFromResp() {
            List<MergeOrder> respList = new ArrayList<>();
            if (!this.isEmpty()) {
                for (int i = 0; i < this.size(); i++) {
                    OrderItem orderItem = this.get(i);
                    MergeOrder item = new MergeOrder();
                    item.setId(orderItem.id);
                    item.setUserId(orderItem.userId);
                    item.setSide(orderItem.side);
                    item.setPrice(orderItem.price);
                    item.setSize(orderItem.size);
                    item.setFilledSize(orderItem.filledSize);
                    item.setQuoteSize(orderItem.quoteSize);
                    item.setOrderType(orderItem.orderType);
                    item.setSource(orderItem.source);
                    item.setStatus(orderItem.status);
                    item.setSystemType(orderItem.systemType);
                    item.setCreateTime(orderItem.createTime);
                    item.setModifyTime(orderItem.modifyTime);
                    item.setSymbol(orderItem.symbol);
                    item.setExecutedValue(orderItem.executedValue);
                    respList.add(item);
                }
            }
            return respList;
        }
    }

    // 详情委托订单 接口参数传递bean
    public static class HistoryReq {
        public long id = 0;
        public byte side = 0;             // 做多:1/做空:2
        public byte systemType = 1;       // 1：币币 2：法币
        public byte hiddenCancel = 0;     // 隐藏已撤单:0/不隐藏:1
        public long startDateMillis;
        public long endDateMillis;
        public String symbol;
        public int page;
        public int perPage = 20;

        /**
         * Maps systemType the same way as Req: "1" gives 1 and anything else gives 2. The id,
         * side, hiddenCancel and the date range keep their zero defaults, and the caller sets them
         * on the fields if needed.
         */
        public HistoryReq(int page, String symbol, String systemType) {
            this.page = page;
            this.symbol = symbol;

            if (systemType.equals("1")) {
                this.systemType = 1;
            } else {
                this.systemType = 2;
            }
        }

        /**
         * Leaves every field at its default: systemType 1, hiddenCancel 0, perPage 20, page 0 and
         * symbol null.
         */
        public HistoryReq() {
        }
    }
}
