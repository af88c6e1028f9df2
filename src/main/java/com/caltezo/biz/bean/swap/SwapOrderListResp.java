/*
 * One page of swap orders: pageInfo gives the page position and orders holds the rows. Each
 * SwapOrderBean takes its numeric fields as text through setters, turning null or empty text into
 * zero and cutting counts to int, and stores the position margin rate multiplied by 100. Getters
 * return the parsed values, with getPositionMarginRate choosing between the scaled and the raw
 * rate. Constance gathers the codes for list kinds, sides, placing systems and statuses.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import com.caltezo.biz.swap.settings.SwapViewConfig;
import com.caltezo.biz.util.DateParser;
import com.caltezo.core.util.Formats;

import java.util.List;

@Keep
public class SwapOrderListResp {

    /**
     * pageInfo : {"current":1,"pages":1,"size":10}
     * orders : [{"status":11,"amount":1,"posMargin":0.001292,"unitAmount":0.01,"posQty":1,"estLiqPrice":6175.3,"closeProfit":0,"fee":0,"price":9746.3,"contract":"BTC-USD-191129","id":"190916-690695851235328000","leverRate":20,"symbol":"BTC","updateTime":"2019-9-16 16:54:40.0","type":3,"side":2,"openPriceAvg":9746.3}]
     */

    public PageInfo pageInfo;
    public List<SwapOrderBean> orders;

    /**
     * Fields are private and only the setters write them, so every numeric field goes through the
     * parse rules below.
     */
    @Keep
    public static class SwapOrderBean {
        /**
         * status : 11
         * amount : 1
         * posMargin : 0.001292
         * unitAmount : 0.01
         * posQty : 1
         * estLiqPrice : 6175.3
         * closeProfit : 0
         * fee : 0
         * price : 9746.3
         * contract : BTC-USD-191129
         * id : 190916-690695851235328000
         * leverRate : 20
         * symbol : BTC
         * updateTime : 2019-9-16 16:54:40.0
         * type : 3
         * side : 2
         * openPriceAvg : 9746.3
         */

        private String id;//合约id
        private String contract;//合约code
        private double price;//委托价格
        private int amount;//委托数量
        private double priceAvg;//成交均价
        private int dealAmount; //成交数量
        private double dealValue;//成交额
        private double closeProfit;//已成交盈亏
        private double fee;//手续费
        private int leverRate;//杠杆倍数
        private double openMarginHold;   //开仓占用保证金
        private double positionMarginRate;//保证金率
        private int systemType;//系统类型
        private int side;//下单的方向 1开多  2开空
        private int status;//委托状态:-1:取消30s未成交 -2:手动1撤单,2超时撤单   标题显示为 已取消:30SEC+MT+超时    未成交 0:挂单 1:未成交 完结 2:部分成交 3:完全成交 4: 取消 标题显示为 完全成交
        private String coinName;//标的物 美元 币
        private double unitAmount;
        private String createTime;

        public void setId(String id) {
            this.id = id;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public void setCoinName(String coinName) {
            this.coinName = coinName;
        }

        /**
         * Null or empty text leaves price at 0; any other text must parse as a double or
         * Double.parseDouble throws.
         */
        public void setPrice(String price) {
            this.price = parseStringToDouble(price);
        }

        /**
         * Parsed as a double and then cast, so fractions are dropped toward zero, e.g. "2.9"
         * stores 2 and "-2.9" stores -2.
         */
        public void setAmount(String amount) {
            this.amount = (int) parseStringToDouble(amount);
        }

        public void setPriceAvg(String priceAvg) {
            this.priceAvg = parseStringToDouble(priceAvg);
        }

        public void setDealAmount(String dealAmount) {
            this.dealAmount = (int) parseStringToDouble(dealAmount);
        }

        public void setDealValue(String dealValue) {
            this.dealValue = parseStringToDouble(dealValue);
        }

        public void setCloseProfit(String closeProfit) {
            this.closeProfit = parseStringToDouble(closeProfit);
        }

        public void setFee(String fee) {
            this.fee = parseStringToDouble(fee);
        }

        /**
         * Leverage text such as "20" or "20.0" both become 20 after the parse and int cast.
         */
        public void setLeverRate(String leverRate) {
            this.leverRate = (int) parseStringToDouble(leverRate);
        }

        public void setOpenMarginHold(String openMarginHold) {
            this.openMarginHold = parseStringToDouble(openMarginHold);
        }

        /**
         * Stored as a percent: "0.0125" is parsed to 0.0125 and kept as about 1.25, which
         * getPositionMarginRate undoes when asked for the raw rate.
         */
        public void setPositionMarginRate(String positionMarginRate) {
            this.positionMarginRate = transformRate(parseStringToDouble(positionMarginRate));
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSystemType(int systemType) {
            this.systemType = systemType;
        }

        public void setSide(int side) {
            this.side = side;
        }

        public void setUnitAmount(String unitAmount) {
            this.unitAmount = parseStringToDouble(unitAmount);
        }

        /**
         * Stores the formatted display text, not the raw input, so getCreateTime returns the
         * reformatted value.
         */
        public void setCreateTime(String createTime) {
            this.createTime = Formats.formatDateTime(DateParser.parseDate(createTime));
        }

        public String getId() {
            return id;
        }

        public String getContract() {
            return contract;
        }

        /**
         * Worked out from the contract code on every call rather than stored, so it follows later
         * setContract changes.
         */
        public String getContractName() {
            return SwapViewConfig.getEndTitle(contract);
        }

        public String getCoinName() {
            return coinName;
        }

        public double getPrice() {
            return price;
        }

        public int getAmount() {
            return amount;
        }

        public double getPriceAvg() {
            return priceAvg;
        }

        public int getDealAmount() {
            return dealAmount;
        }

        public double getDealValue() {
            return dealValue;
        }

        public double getCloseProfit() {
            return closeProfit;
        }

        public double getFee() {
            return fee;
        }

        public int getLeverRate() {
            return leverRate;
        }

        public double getOpenMarginHold() {
            return openMarginHold;
        }

        /**
         * With kb true returns the percent as stored; with false divides by 100 to give back the
         * parsed rate, e.g. stored 1.25 returns 0.0125.
         */
        public double getPositionMarginRate(boolean kb) {
            return kb ? positionMarginRate : reTransformRate(positionMarginRate);
        }

        public int getStatus() {
            return status;
        }

        public int getSystemType() {
            return systemType;
        }

        public int getSide() {
            return side;
        }

        public double getUnitAmount() {
            return unitAmount;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Shared parser, also used by SwapPositionBean: null or empty text gives 0, other text
         * goes to Double.parseDouble, so blank or non-numeric text throws NumberFormatException.
         */
        public static double parseStringToDouble(String requestStr) {
            if (requestStr != null && requestStr.length() > 0) {
                return Double.parseDouble(requestStr);
            }
            return 0;
        }

        /**
         * 100f widens to exactly 100.0, so this is a plain multiply by 100 in double.
         */
        public double transformRate(double rate) {
            return rate * 100f;
        }

        /**
         * Inverse of transformRate; the round trip can differ from the input in the last bits of
         * the double.
         */
        public double reTransformRate(double rate) {
            return rate / 100F;
        }
    }

    /**
     * Paging position: current page, total pages and page size.
     */
    @Keep
    public static class PageInfo {
        /**
         * current : 1
         * pages : 1
         * size : 10
         */

        public int current;
        public int pages;
        public int size;
    }

    //用于表示type 和status
    @Keep
    public static class Constance {
        //50 未成交 51为历史
        public static final int ORDER_TYPE_HISTORY = 51;
        public static final int ORDER_TYPE_NOT_DEAL = 50;

        /**
         * Side codes matching the values noted on SwapOrderBean.side.
         */
        public static final int SIDE_LONG = 1;
        public static final int SIDE_SHORT = 2;

        //合约 下单系统
        public static final int SYSTEM_TYPE_0 = 0;//网页端
        public static final int SYSTEM_TYPE_1 = 1;//第三方
        public static final int SYSTEM_TYPE_2 = 2;//ios
        public static final int SYSTEM_TYPE_3 = 3;//web-html5
        public static final int SYSTEM_TYPE_4 = 4;//安卓

        //合约 状态
        public static final int STATUS_TYPE_12 = -2;//非自己撤单
        public static final int STATUS_TYPE_11 = -1;//超过30s 还没有成交
        public static final int STATUS_TYPE_0 = 0;//挂单
        public static final int STATUS_TYPE_1 = 1;//未成交 完结 -
        public static final int STATUS_TYPE_2 = 2;//部分成交
        public static final int STATUS_TYPE_3 = 3;//完全成交
        public static final int STATUS_TYPE_4 = 4;//取消
        public static final int STATUS_TYPE_5 = 5;//预留
        public static final int STATUS_TYPE_6 = 6;//预留
    }
}
