/*
 * Eager process-wide singleton that holds a contract list and resolves a quote currency through
 * FuturesManager. When no coin matches contractId, it falls back to usd.
 */
package com.caltezo.biz.swap.settings;

import com.caltezo.biz.bean.swap.Contract;
import com.caltezo.biz.bean.swap.FuturesCoinItem;
import com.caltezo.okex.swap.manager.FuturesManager;

import java.util.ArrayList;

public class ContractHolder {
    private static ContractHolder instance = new ContractHolder();
    private ArrayList<Contract> contracts = new ArrayList<>();
    private String contractId = "";
    private String quote = "unknown";

    public static ContractHolder getInstance() {
        return instance;
    }

    private ContractHolder() {
    }

    public void setContracts(ArrayList<Contract> contracts) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // here.
        this.contracts = contracts;
    }

    public String getQuote() {
        // Looks up the coin by contractId. A null result gives usd, not the quote field.
        FuturesCoinItem item = FuturesManager.instance.getCoinBySymbol(contractId);
        return item != null ? item.getQuote() : "usd";
    }
}
