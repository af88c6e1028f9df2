/*
 * Holdings query with an empty request and a response listing positions and account details for
 * each symbol. convertFromResponse passes the XValue price map to PriceMap.setPrices and then
 * returns the same instance, so reading a response through it also updates that shared price
 * store. Holding is Parcelable, so a position can travel in an Android Parcel; its write and read
 * code must handle the same fields in the same order.
 */
package com.caltezo.biz.bean.futures;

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
         * Maps a symbol to a price and has no initial value, so it is null unless set; it is
         * passed to PriceMap.setPrices as it stands.
         */
        public HashMap<String, Double> XValue;
        public int bondType = 1;
        public ArrayList<Holding> holding = new ArrayList<>();
        public ArrayList<Detail> details = new ArrayList<>();

        /**
         * Returns this rather than a copy, so it can be chained on the response; it does not touch
         * holding or details.
         */
        public FutureHoldingRes convertFromResponse() {
            PriceMap.setPrices(XValue);
            return this;
        }
    }

    /**
     * tickerMap starts as an empty map, so it can be read without a null check.
     */
    public static class Detail {
        //可用资产
        public double availableOpen;
        //杠杆倍数
        public HashMap<String, Integer> tickerMap = new HashMap<>();
        //强平价格
        public double forceLiquPrice;
        //保证金
        public double rights;
        public String symbol;
    }

    /**
     * Buy-side and sell-side fields mirror each other: amount, available amount, bond, average and
     * cost price, realized and unrealized profit, profit and profit rate, plus a fixed-margin
     * bond, flat price and profit rate for each side.
     */
    public static class Holding implements Parcelable {
        public double buy_amount;
        public double buy_available_amount;
        public double buy_bond;
        public double buy_price_avg;
        public double buy_price_cost;
        public double buy_profit_real;
        public double buy_unprofit_real;
        public double buy_profit;
        public double buy_profit_rate;
        public long contractId;
        public long create_date;
        public double fixed_balance;
        public double fixed_buy_bond;
        public double fixed_buy_flat_price;
        public double fixed_buy_profit_rate;
        public double fixed_sell_bond;
        public double fixed_sell_flat_price;
        public double fixed_sell_profit_rate;
        public double sell_amount;
        public double sell_available_amount;
        public double sell_bond;
        public double sell_price_avg;
        public double sell_price_cost;
        public double sell_profit_real;
        public double sell_unprofit_real;
        public double sell_profit;
        public double sell_profit_rate;
        public int status;
        public String symbol;
        public double unit_amount;
        public int lever_rate;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.buy_amount);
            dest.writeDouble(this.buy_available_amount);
            dest.writeDouble(this.buy_bond);
            dest.writeDouble(this.buy_price_avg);
            dest.writeDouble(this.buy_price_cost);
            dest.writeDouble(this.buy_profit_real);
            dest.writeDouble(this.buy_unprofit_real);
            dest.writeDouble(this.buy_profit);
            dest.writeDouble(this.buy_profit_rate);
            dest.writeLong(this.contractId);
            dest.writeLong(this.create_date);
            dest.writeDouble(this.fixed_balance);
            dest.writeDouble(this.fixed_buy_bond);
            dest.writeDouble(this.fixed_buy_flat_price);
            dest.writeDouble(this.fixed_buy_profit_rate);
            dest.writeDouble(this.fixed_sell_bond);
            dest.writeDouble(this.fixed_sell_flat_price);
            dest.writeDouble(this.fixed_sell_profit_rate);
            dest.writeDouble(this.sell_amount);
            dest.writeDouble(this.sell_available_amount);
            dest.writeDouble(this.sell_bond);
            dest.writeDouble(this.sell_price_avg);
            dest.writeDouble(this.sell_price_cost);
            dest.writeDouble(this.sell_profit_real);
            dest.writeDouble(this.sell_unprofit_real);
            dest.writeDouble(this.sell_profit);
            dest.writeDouble(this.sell_profit_rate);
            dest.writeInt(this.status);
            // symbol may be null; Parcel.writeString and readString carry a null through
            // unchanged.
            dest.writeString(this.symbol);
            dest.writeDouble(this.unit_amount);
            dest.writeInt(this.lever_rate);
        }

        /**
         * Parcel looks up this public static final CREATOR field by name to rebuild a Holding, as
         * Parcelable requires.
         */
        public static final Creator<Holding> CREATOR = new Creator<Holding>() {
            @Override
            public Holding createFromParcel(Parcel source) {
                Holding entity = new Holding();
                entity.buy_amount = source.readDouble();
                entity.buy_available_amount = source.readDouble();
                entity.buy_bond = source.readDouble();
                entity.buy_price_avg = source.readDouble();
                entity.buy_price_cost = source.readDouble();
                entity.buy_profit_real = source.readDouble();
                entity.buy_unprofit_real = source.readDouble();
                entity.buy_profit = source.readDouble();
                entity.buy_profit_rate = source.readDouble();
                entity.contractId = source.readLong();
                entity.create_date = source.readLong();
                entity.fixed_balance = source.readDouble();
                entity.fixed_buy_bond = source.readDouble();
                entity.fixed_buy_flat_price = source.readDouble();
                entity.fixed_buy_profit_rate = source.readDouble();
                entity.fixed_sell_bond = source.readDouble();
                entity.fixed_sell_flat_price = source.readDouble();
                entity.fixed_sell_profit_rate = source.readDouble();
                entity.sell_amount = source.readDouble();
                entity.sell_available_amount = source.readDouble();
                entity.sell_bond = source.readDouble();
                entity.sell_price_avg = source.readDouble();
                entity.sell_price_cost = source.readDouble();
                entity.sell_profit_real = source.readDouble();
                entity.sell_unprofit_real = source.readDouble();
                entity.sell_profit = source.readDouble();
                entity.sell_profit_rate = source.readDouble();
                entity.status = source.readInt();
                entity.symbol = source.readString();
                entity.unit_amount = source.readDouble();
                entity.lever_rate = source.readInt();
                return entity;
            }

            @Override
            public Holding[] newArray(int size) {
                return new Holding[size];
            }
        };
    }
}
