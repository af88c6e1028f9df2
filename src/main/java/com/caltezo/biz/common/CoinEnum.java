package com.caltezo.biz.common;

/**
 * The valuation currencies of the futures settings: type 0 USD, type 1 CNY.
 */
public enum CoinEnum {
    USD(0, "USD"),
    CNY(1, "CNY");

    private final int type;
    private final String name;

    CoinEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
