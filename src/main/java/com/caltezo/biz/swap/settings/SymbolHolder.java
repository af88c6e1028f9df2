/*
 * Eager singleton holding one symbol string. It starts as "" and is replaced by setSymbol.
 */
package com.caltezo.biz.swap.settings;

public class SymbolHolder {
    private static SymbolHolder instance = new SymbolHolder();
    private String symbol = "";

    public static SymbolHolder getInstance() {
        return instance;
    }

    private SymbolHolder() {
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
