/*
 * Models the futures holdings response: per-contract positions, per-symbol detail rows and a price
 * map keyed by string. convertFromResponse hands that price map to PriceMap and returns the same
 * response, so callers should run it on a freshly received response before reading prices
 * elsewhere. Holding implements Parcelable so a position can be passed inside a Parcel. Its Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.caltezo.biz.bean.swap;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltezo.biz.futures.settings.PriceMap;

import java.util.ArrayList;
import java.util.HashMap;

public class FutureHoldingRequest {

    public static class FutureHoldingReq {

    }

    public static class FutureHoldingRes {

        /**
         * Both lists start empty, so a response with no positions or details can be iterated
         * without a null check.
         */
        public ArrayList<Holding> holding = new ArrayList<Holding>();
        public ArrayList<Detail> details = new ArrayList<Detail>();

        /**
         * Passes XValue to PriceMap.setPrices, then returns this unchanged, so the call can be
         * chained after the response is received.
         */
        public FutureHoldingRes convertFromResponse() {
            PriceMap.setPrices(XValue);
            return this;
        }

        /**
         * bondType defaults to 1 when the response does not set it.
         */
        public int bondType = 1;

        /**
         * Price values keyed by string. This map is what convertFromResponse hands to PriceMap,
         * and it is not created here, so it may be null.
         */
        public HashMap<String, Double> XValue;
    }

    /**
     * One contract position with long and short figures side by side. The status field tells
     * whether the fixed_ fields apply.
     */
    public static class Holding implements Parcelable {

        public String contract;
        public double buy_amount; //持买仓数量 (张)
        public double buy_available_amount; //多头可平仓数量
        public double buy_bond; //多仓成本保证金 (BTC)
        public double buy_price_avg; //开仓均价
        public double buy_price_cost; // 平仓均价
        public double buy_profit_real; //可实现利润BTC
        public double buy_unprofit_real; //已实现利润BTC
        public double buy_profit; //持买仓盈亏(BTC)
        public double buy_profit_rate; //持买仓年化实际收益率，%
        public long contractId; //合约ID
        public long create_date; // 创建时间
        public double fixed_balance; //（全仓有，逐仓没有）
        public double fixed_buy_bond; //逐仓多仓强平保证金
        public double fixed_buy_flat_price; //逐仓多仓强平价格
        public double fixed_buy_profit_rate; //逐仓做多收益率
        public double fixed_sell_bond; //逐仓空仓强平保证金
        public double fixed_sell_flat_price; //逐仓空仓强平价格
        public double fixed_sell_profit_rate; //逐仓做空收益率
        public double sell_amount; //空仓数量
        public double sell_available_amount; //空仓可平仓数量
        public double sell_bond; //空仓成本保证金 (BTC)
        public double sell_price_avg; //空仓开仓均价(BTC)
        public double sell_price_cost; //空仓平仓均价(BTC)
        public double sell_profit_real; //可实现利润（BTC)
        public double sell_unprofit_real; //已实现利润（BTC)
        public double sell_profit; //持卖仓盈亏(BTC)
        public double sell_profit_rate; //持卖仓年化实际收益率（%）
        public int status; //状态：1：全仓 2：逐仓
        public String symbol; // BTC,LTC
        public double unit_amount;//合约面值
        public int lever_rate;//多仓杠杆倍数，其他情况返回0

        /**
         * A no-arg constructor that leaves every field at 0 or null, for code that builds a
         * Holding field by field.
         */
        public Holding() {
        }

        /**
         * Reads each field in the same order writeToParcel writes it. Adding, removing or
         * reordering a field on one side only would shift every later value into the wrong field.
         */
        private Holding(Parcel in) {
            contract = in.readString();
            buy_amount = in.readDouble();
            buy_available_amount = in.readDouble();
            buy_bond = in.readDouble();
            buy_price_avg = in.readDouble();
            buy_price_cost = in.readDouble();
            buy_profit_real = in.readDouble();
            buy_unprofit_real = in.readDouble();
            buy_profit = in.readDouble();
            buy_profit_rate = in.readDouble();
            contractId = in.readLong();
            create_date = in.readLong();
            fixed_balance = in.readDouble();
            fixed_buy_bond = in.readDouble();
            fixed_buy_flat_price = in.readDouble();
            fixed_buy_profit_rate = in.readDouble();
            fixed_sell_bond = in.readDouble();
            fixed_sell_flat_price = in.readDouble();
            fixed_sell_profit_rate = in.readDouble();
            sell_amount = in.readDouble();
            sell_available_amount = in.readDouble();
            sell_bond = in.readDouble();
            sell_price_avg = in.readDouble();
            sell_price_cost = in.readDouble();
            sell_profit_real = in.readDouble();
            sell_unprofit_real = in.readDouble();
            sell_profit = in.readDouble();
            sell_profit_rate = in.readDouble();
            status = in.readInt();
            symbol = in.readString();
            unit_amount = in.readDouble();
            lever_rate = in.readInt();
        }

        /**
         * Returns 0 because a Holding holds no file descriptors or other special objects.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(contract);
            dest.writeDouble(buy_amount);
            dest.writeDouble(buy_available_amount);
            dest.writeDouble(buy_bond);
            dest.writeDouble(buy_price_avg);
            dest.writeDouble(buy_price_cost);
            dest.writeDouble(buy_profit_real);
            dest.writeDouble(buy_unprofit_real);
            dest.writeDouble(buy_profit);
            dest.writeDouble(buy_profit_rate);
            dest.writeLong(contractId);
            dest.writeLong(create_date);
            dest.writeDouble(fixed_balance);
            dest.writeDouble(fixed_buy_bond);
            dest.writeDouble(fixed_buy_flat_price);
            dest.writeDouble(fixed_buy_profit_rate);
            dest.writeDouble(fixed_sell_bond);
            dest.writeDouble(fixed_sell_flat_price);
            dest.writeDouble(fixed_sell_profit_rate);
            dest.writeDouble(sell_amount);
            dest.writeDouble(sell_available_amount);
            dest.writeDouble(sell_bond);
            dest.writeDouble(sell_price_avg);
            dest.writeDouble(sell_price_cost);
            dest.writeDouble(sell_profit_real);
            dest.writeDouble(sell_unprofit_real);
            dest.writeDouble(sell_profit);
            dest.writeDouble(sell_profit_rate);
            dest.writeInt(status);
            dest.writeString(symbol);
            dest.writeDouble(unit_amount);
            dest.writeInt(lever_rate);

        }

        /**
         * The creator Android uses to rebuild a Holding from a Parcel, or to make an empty Holding
         * array of a given size.
         */
        public static final Parcelable.Creator<Holding> CREATOR = new Parcelable.Creator<Holding>() {
            @Override
            public Holding createFromParcel(Parcel in) {
                return new Holding(in);
            }

            @Override
            public Holding[] newArray(int size) {
                return new Holding[size];
            }
        };
    }

    // 爆仓警告
    public static class Detail {

        /**
         * Each detail row belongs to one symbol and carries its available-to-open amount, its
         * forced liquidation price and rights.
         */
        public String symbol;
        /**
         * Starts as an empty map of string keys to integers, so a row without ticker entries still
         * gives a usable map.
         */
        public HashMap<String, Integer> tickerMap = new HashMap<>();
        public double availableOpen;
        public double forceLiquPrice;
        public double rights;
    }
}
