/*
 * Every setter returns this, so a request is built in one chain, for example new
 * SwapMarginAdjustReq().setContract(c).setSide(s).setAmount(a).setType(1).
 */
package com.caltezo.biz.bean.swap;

/**
 * Adds or removes margin of a swap position: contract, side, amount and type (1 add, 2 remove).
 */
public class SwapMarginAdjustReq {
    private String contract;
    private int side;
    /**
     * The amount stays text, so its digits are sent as given.
     */
    private String amount;
    private int type;

    public String getContract() {
        return contract;
    }

    public SwapMarginAdjustReq setContract(String contract) {
        this.contract = contract;
        return this;
    }

    public int getSide() {
        return side;
    }

    public SwapMarginAdjustReq setSide(int side) {
        this.side = side;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public SwapMarginAdjustReq setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * No setter checks its value; side and type keep whatever int is passed.
     */
    public SwapMarginAdjustReq setType(int type) {
        this.type = type;
        return this;
    }
}
