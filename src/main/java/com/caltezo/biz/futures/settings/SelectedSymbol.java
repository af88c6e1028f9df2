/*
 * Single process-wide holder of one symbol string, starting empty;
 * ContractSelector.selectContractById writes it each time a listed contract is chosen.
 */
package com.caltezo.biz.futures.settings;

public class SelectedSymbol {
    private static SelectedSymbol instance = new SelectedSymbol();
    private String symbol = "";

    public static SelectedSymbol getInstance() {
        return instance;
    }

    private SelectedSymbol() {

    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
