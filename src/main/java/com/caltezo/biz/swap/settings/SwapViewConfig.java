/*
 * Singleton that tracks which swap contract is selected and passes most lookups through to
 * FuturesCoinManager. The selected id is stored in the "swap_view_config_v2" prefs under the login
 * name, or "" when the name is empty. It is re-read only when the login name differs from the last
 * one seen. getSelectedContract and getContractName trigger that reload. The other members that
 * use the selection read the field as last loaded, so they depend on one of those two having run
 * after a login change.
 */
package com.caltezo.biz.swap.settings;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.caltezo.biz.R;
import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp.SwapCoinItem;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp.SwapContractItem;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.Prefs;
import com.caltezo.okex.swap.manager.FuturesCoinManager;

import java.util.ArrayList;

public class SwapViewConfig {
    /**
     * Created eagerly, so the selection state lives for the whole process.
     */
    private static SwapViewConfig instance = new SwapViewConfig();

    /**
     * Null until the first load. It is then the stored id, or "" if nothing was stored.
     */
    private String selectedContract;

    public static SwapViewConfig getInstance() {
        return instance;
    }

    private SwapViewConfig() {
    }

    public ArrayList<SwapContractItem> getContracts() {
        return FuturesCoinManager.instance.getContractItems();
    }

    /**
     * Only ids present in the current contract list are saved. An unknown id leaves the selection
     * unchanged.
     */
    public void selectContract(String contract) {
        for (int i = 0; i < getContracts().size(); i++) {
            SwapContractItem item = getContracts().get(i);
            if (item.getContract().equals(contract)) {
                saveSelectedContract(contract);
                break;
            }
        }
    }

    /**
     * Reloads for the current login, then resolves the id.
     */
    public SwapContractItem getSelectedContract() {
        loadSelectedContract();
        SwapContractItem item = FuturesCoinManager.instance.findContract(selectedContract);
        // If the stored id is not listed, the first listed contract is used. It is set in memory
        // but not saved, and null is returned if the list is empty.
        if (item == null) {
            if (getContracts() != null && getContracts().size() > 0) {
                selectedContract = getContracts().get(0).getContract();
                item = getContracts().get(0);
            }
        }
        return item;
    }

    /** The listed contract with this id, or null. */
    public SwapContractItem getContractItem(String contract) {
        return contract == null ? null : FuturesCoinManager.instance.findContract(contract);
    }

    /**
     * Returns "" when no contract can be resolved.
     */
    public String getSelectedContractId() {
        return getSelectedContract() == null ? "" : getSelectedContract().getContract();
    }

    /**
     * Reloads the selection for the current login before the lookup.
     */
    public String getContractName() {
        loadSelectedContract();
        return FuturesCoinManager.instance.getContractSymbol(selectedContract);
    }

    /**
     * Uses the field as last loaded, without reloading. Returns "" when no coin matches.
     */
    public String getCoinSymbol() {
        SwapCoinItem item = FuturesCoinManager.instance.findCoinByContract(selectedContract);
        if (item == null) {
            return "";
        }

        return item.getSymbol();
    }

    /**
     * Returns 0.0 when the selected id matches no contract.
     */
    public double getUnitAmount() {
        SwapContractItem item = FuturesCoinManager.instance.findContract(selectedContract);
        if (item == null) {
            return 0.0;
        }

        return item.getUnitAmount();
    }

    /**
     * Returns 0 when the selected id matches no contract.
     */
    public int getSizePrecision() {
        SwapContractItem item = FuturesCoinManager.instance.findContract(selectedContract);
        if (item == null) {
            return 0;
        }
        return item.getSizePrecision();
    }

    public String getContractAlias() {
        return FuturesCoinManager.instance.getSignByContract(selectedContract);
    }

    public String getContractAliasFor(String contract) {
        return FuturesCoinManager.instance.getSignByContract(contract);
    }

    public String getContractNameFor(String contract) {
        return FuturesCoinManager.instance.getSignBySymbol(contract);
    }

    public SwapContractItem getContract(String contract) {
        return FuturesCoinManager.instance.findContract(contract);
    }

    public String getContractTitle(SwapContractItem item) {
        return FuturesCoinManager.instance.getSignByContractItem(item);
    }

    /**
     * Starts as "unknown", so the first load reads prefs for any real or empty login name.
     */
    private String lastLoginName = "unknown";
    /**
     * Returns the cached id while the login name is unchanged. It touches prefs only when the name
     * changes.
     */
    private String loadSelectedContract() {
        Application app = BizModule.Companion.getAppContext();
        String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
        // An empty login name is stored and looked up under the "" key.
        if (TextUtils.isEmpty(loginName)) {
            loginName = "";
        }
        if (loginName.equals(lastLoginName)) {
            return selectedContract;
        }

        lastLoginName = loginName;
        // An absent entry loads as "", which findContract is then asked to resolve.
        selectedContract = Prefs.getString2(app, "swap_view_config_v2", loginName, "");

        return selectedContract;
    }

    /**
     * Memory is updated before the prefs write. Saving the current id again is a no-op.
     */
    private void saveSelectedContract(String contract) {
        if (contract.equals(selectedContract)) {
            return;
        }

        selectedContract = contract;
        String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
        if (TextUtils.isEmpty(loginName)) {
            loginName = "";
        }
        // Saved under the current login name, which is later used as the key by
        // loadSelectedContract.
        Prefs.putString(BizModule.Companion.getAppContext(), "swap_view_config_v2", loginName, contract);
    }

    public double getUnitAmountOf(SwapContractItem item) {
        if (item == null) {
            return 0.0;
        }

        return item.getUnitAmount();
    }

    /**
     * Static, with no dependence on the selected contract.
     */
    public static String getCoinDisplayName(String contract) {
        return FuturesCoinManager.instance.getContractSymbol(contract);
    }

    /**
     * If no coin matches, resets FuturesCoinManager before returning "". Otherwise it formats
     * swap_end with the upper-cased coin symbol.
     */
    public static String getEndTitle(String contract) {
        Context context = BizModule.Companion.getAppContext();
        SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinByContract(contract);
        if (coinItem == null) {
            FuturesCoinManager.instance.reset();
            return "";
        }

        return context.getString(R.string.swap_end, coinItem.getSymbol().toUpperCase());
    }

    /**
     * Same text as getEndTitle, but a failed lookup only returns "" without resetting the manager.
     */
    public static String getEndTitleFor(String contract) {
        Context context = BizModule.Companion.getAppContext();
        SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinByContract(contract);
        if (coinItem == null) {
            return "";
        }
        return context.getString(R.string.swap_end, coinItem.getSymbol().toUpperCase());
    }

    public String getDefaultContract() {
        return FuturesCoinManager.instance.getCurrencySymbol();
    }

    /**
     * Uses the field as last loaded, without reloading.
     */
    public int getPricePrecision() {
        return getPricePrecisionFor(selectedContract);
    }

    /**
     * Looks up the coin by contract, returning 0 when no coin matches.
     */
    public int getPricePrecisionFor(String symbol) {
        SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinByContract(symbol);
        if (coinItem == null) {
            return 0;
        }

        return coinItem.getPricePrecision();
    }

    /**
     * Returns null, not an empty array, when no coin matches.
     */
    public String[] getDepthLevels(String symbol) {
        SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinByContract(symbol);
        if (coinItem == null) {
            return null;
        }

        return coinItem.getDepthLevel();
    }

    public String getBaseOf(String contract) {
        return FuturesCoinManager.instance.getSymbolOfContract(contract);
    }

    public String getQuoteOf(String contract) {
        return FuturesCoinManager.instance.normalizeSymbol(contract);
    }

    public int getSizePrecisionOf(SwapContractItem item) {
        return FuturesCoinManager.instance.getSizePrecision(item);
    }

    public int getPricePrecisionOf(SwapContractItem item) {
        return FuturesCoinManager.instance.getPricePrecision(item);
    }

    /**
     * Returns 0.0 when the id matches no contract.
     */
    public double getUnitAmountFor(String contract) {
        SwapContractItem item = FuturesCoinManager.instance.findContract(contract);
        if (item == null) {
            return 0.0;
        }

        return item.getUnitAmount();
    }

}
