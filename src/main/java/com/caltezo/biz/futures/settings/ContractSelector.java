/*
 * Tracks which futures contract is selected for the current account and answers display and
 * precision questions about contracts and their coins. Contract and coin data come from
 * FuturesCoinManager, while a local list set by setContracts limits which ids may be selected. The
 * selected id and symbol are kept in memory, reloaded from preferences whenever the login name
 * changes, and written back by saveSelection. Most coin getters that take no symbol argument read
 * the cached symbol field, so they reflect whatever the last selection or load put there.
 */
package com.caltezo.biz.futures.settings;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.caltezo.biz.R;
import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.futures.manager.FuturesCoinManager;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.DensityUtil2;
import com.caltezo.core.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ContractSelector {
    /**
     * Created eagerly as the only instance; the private constructor stops any other from being
     * made.
     */
    private static ContractSelector instance = new ContractSelector();

    /**
     * Selected contract id in memory; it is 0 until loaded, and getSelectedContract may replace it
     * with the first listed contract without saving it.
     */
    private long contractId;

    /**
     * Contracts that may be selected; setContracts stores the caller's list itself, so later
     * changes to that list show here too.
     */
    private ArrayList<Contract> contracts = new ArrayList<>();

    /**
     * Symbol read by the coin getters that take no argument; it starts empty, so they return their
     * defaults until a load or selection fills it.
     */
    private String symbol = "";

    /**
     * Login name whose stored selection is loaded; starting with a non-empty value makes the first
     * loadSelection read preferences even when the login name is empty.
     */
    private String loginName = "unknown";

    public static ContractSelector getInstance() {
        return instance;
    }

    private ContractSelector() {
    }

    /**
     * Selects the first listed contract whose symbol and type both match; symbol must be non-null,
     * and with no match nothing changes.
     */
    public void selectContractBySymbol(String symbol, int contractType) {
        for (int i = 0; i < contracts.size(); i++) {
            if (symbol.equals(contracts.get(i).getSymbol()) && contractType == contracts.get(i).getType()) {
                selectContractById(contracts.get(i).getId());
                break;
            }
        }
    }

    /**
     * Returns an empty string when FuturesCoinManager does not know the id.
     */
    public static String getSymbolById(long id) {
        String symbol = "";
        Contract contract = FuturesCoinManager.instance.getContract(id);
        if (contract != null) {
            symbol = contract.getSymbol();
        }
        return symbol;
    }

    /**
     * Builds a label from coin description, contract type text and digits 5 to 8 of the id. The
     * coin prefix needs more than eight digits and a known contract, but the digit suffix needs
     * only eight digits plus a CN, TW or HK country setting. Example: id 123456789 with type 4 in
     * CN gives description, space, quarter text, then "5678".
     */
    public static String getContractName(long contractId, int type) {
        String cid = contractId + "";
        StringBuilder builder = new StringBuilder();
        Contract contract = FuturesCoinManager.instance.getContract(contractId);
        if (cid.length() > 8 && contract != null) {
            FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(contract.getSymbol());
            if (coin != null) {
                // 合约币种
                builder.append(coin.getSymbolDesc());
                builder.append(" ");
            }
        }

        //合约类型
        Context context = BizModule.Companion.getApp();
        // Types other than 1 to 4 add no text.
        switch (type) {
            case 1:
                // 当周合约
                builder.append(context.getString(R.string.futures_contract_this_week));
                break;
            case 2:
                // 次周合约
                builder.append(context.getString(R.string.futures_contract_next_week));
                break;
            case 3:
                // 月度合约
                builder.append(context.getString(R.string.futures_contract_month));
                break;
            case 4:
                // 季度合约
                builder.append(context.getString(R.string.futures_contract_quarter));
                break;
        }
        if (cid.length() >= 8 && (DensityUtil2.isCountry(context, "CN") || DensityUtil2.isCountry(context, "TW") || DensityUtil2.isCountry(context, "HK"))) {
            //合约月
            builder.append(cid.substring(4, 8));
        }

        return builder.toString();
    }

    /**
     * Same layout as getContractName, but it uses the chart strings, looks the type up from the
     * contract, and appends the digit suffix for any id of eight or more digits whatever the
     * country.
     */
    public String getContractDisplayName(long contractId) {
        Context context = BizModule.Companion.getApp();
        String cid = contractId + "";
        StringBuilder builder = new StringBuilder();
        Contract contract = FuturesCoinManager.instance.getContract(contractId);
        if (cid.length() > 8 && contract != null) {
            FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(contract.getSymbol());
            if (coin != null) {
                // 合约币种
                builder.append(coin.getSymbolDesc());
                builder.append(" ");
            }
        }

        //合约类型
        int type = getContractType(contractId);
        switch (type) {
            case 1:
                // 当周合约
                builder.append(context.getString(R.string.chart_futures_this_week));
                break;
            case 2:
                // 次周合约
                builder.append(context.getString(R.string.chart_futures_next_week));
                break;
            case 3:
                // 月度合约
                builder.append(context.getString(R.string.chart_futures_month));
                break;
            case 4:
                // 季度合约
                builder.append(context.getString(R.string.chart_futures_quarter));
                break;
        }
        //合约月
        if (cid.length() >= 8) {
            builder.append(cid.substring(4, 8));
        }

        return builder.toString();
    }

    /**
     * Returns -1 when FuturesCoinManager does not know the id.
     */
    public int getContractType(long contractId) {
        int type = -1;

        Contract contract = FuturesCoinManager.instance.getContract(contractId);

        if (contract != null) {
            type = contract.getType();
        }
        return type;
    }

    public void setContracts(ArrayList<Contract> contracts) {
        this.contracts = contracts;
    }

    public ArrayList<Contract> getContracts() {
        return contracts;
    }

    /**
     * Loads the account's selection first; when no coin owns the contract id it returns an empty
     * string and leaves the cached symbol unchanged.
     */
    public String getSelectedSymbol() {
        loadSelection();
        String symbol = "";

        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinByContractId(contractId);
        if (coin != null) {
            this.symbol = coin.getSymbol();
            symbol = this.symbol;
        }
        return symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Only ids present in the local list are accepted; the shared SelectedSymbol is updated before
     * the selection is persisted.
     */
    public void selectContractById(long id) {
        for (int i = 0; i < contracts.size(); i++) {
            if (id == contracts.get(i).getId()) {
                //保存住这次选择的合约
                SelectedSymbol.getInstance().setSymbol(contracts.get(i).getSymbol());
                saveSelection(id);
                break;
            }
        }
    }

    public String getSymbolMark() {
        String symbolMark = "";
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            symbolMark = coin.getSymbolMark();
        }
        return symbolMark;
    }

    /**
     * Returns 0 when the cached symbol has no coin, while getSizeDigit falls back to 4 instead.
     */
    public int getMaxSizeDigit() {
        int digit = 0;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            digit = coin.getMaxSizeDigit();
        }
        return digit;
    }

    public String getSymbolDesc() {
        String desc = "";
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            desc = coin.getSymbolDesc();
        }
        return desc;
    }

    public String getSymbolLabel(String symbol) {
        return FuturesCoinManager.instance.getSymbolMark(symbol);
    }

    public int getSizeDigit(String symbol) {
        int digit = 4;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(symbol);
        if (coin != null) {
            digit = coin.getMaxSizeDigit();
        }
        return digit;
    }

    /**
     * Returns 0 when the coin is unknown or its own value is not positive.
     */
    public int getDealAllMaxAmount(String symbol) {
        int amount = 0;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(symbol);
        if (coin != null && coin.getDealAllMaxAmount() > 0) {
            amount = coin.getDealAllMaxAmount();
        }
        return amount;
    }

    //通过market symbol,contractId 获取到合约symbol
    public String getContractSymbol(String mSymbol, long contractId) {
        String contractSymbol = "";
        String cid = contractId + "";
        // Ids shorter than nine digits give an empty string; otherwise the uppercased symbol code
        // gets digits 5 to 8 appended, so code "abc" with id 123456789 gives "ABC5678".
        if (cid.length() < 9) {
            return contractSymbol;
        }
        return getSymbolCode(mSymbol).toUpperCase() + cid.substring(4, 8);
    }

    public String getSymbolCode(String symbol) {
        return FuturesCoinManager.instance.getSymbolDesc(symbol);
    }

    //通过合约id得到小写的symbol code
    public String getLowerSymbolCode(long contractId) {
        // An unknown id gives an empty symbol, which is still passed on to getSymbolCode.
        String symbol = getSymbolById(contractId);
        String market = getSymbolCode(symbol);
        return market.toLowerCase();

    }

    //获取合约list
    public List<Contract> getContractList(String symbol) {
        // Returns null, not an empty list, when the symbol has no coin.
        List<Contract> contracts = null;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(symbol);
        if (coin != null) {
            contracts = coin.getContracts();
        }
        return contracts;
    }

    /**
     * 根据合约type和市场symbol获取合约，不存在时返回null
     */
    public Contract getContractByType(String mSymbol, int type) {
        List<Contract> list = getContractList(mSymbol);
        if (list != null) {
            // Returns the first contract of that type in the coin's own order.
            for (Contract contract : list) {
                if (contract.getType() == type) {
                    return contract;
                }
            }
        }
        return null;
    }

    public Contract getContractById(long contractId) {
        return FuturesCoinManager.instance.getContract(contractId);
    }

    /**
     * Reads the cached symbol field, while getPriceDigitFor takes the symbol as an argument; both
     * return 0 for an unknown coin.
     */
    public int getPriceDigit() {
        int digit = 0;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            digit = coin.getMaxPriceDigit();
        }
        return digit;
    }

    public int getPriceDigitFor(String symbol) {
        int digit = 0;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(symbol);
        if (coin != null) {
            digit = coin.getMaxPriceDigit();
        }
        return digit;
    }

    public double getUnitAmount() {
        double unit = 0;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            unit = coin.getUnitAmount();
        }
        return unit;
    }

    public double getUnitAmountFor(String symbol) {
        double unit = 0;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(symbol);
        if (coin != null) {
            unit = coin.getUnitAmount();
        }
        return unit;
    }


    /**
     * Reloads the account's selection, then resolves the id through FuturesCoinManager and syncs
     * the cached symbol. If the id is unknown, the first listed contract becomes the selection in
     * memory only, without a preferences write; with an empty list the result is null.
     */
    public Contract getSelectedContract() {
        loadSelection();
        Contract contract = FuturesCoinManager.instance.getContract(contractId);
        if (contract != null) {
            this.symbol = contract.getSymbol();
        } else {
            if (contracts != null && contracts.size() > 0) {
                contractId = contracts.get(0).getId();
                contract = contracts.get(0);
                this.symbol = contracts.get(0).getSymbol();
            } else {
                contract = null;
            }
        }

        return contract;
    }

    public long getSelectedContractId() {
        // Returns 0 when nothing can be selected; each call to getSelectedContract repeats the
        // load and the lookup.
        return getSelectedContract() == null ? 0 : getSelectedContract().getId();
    }

    /**
     * Re-reads preferences only when the login name differs from the last one seen, and otherwise
     * returns the cached id. A null or empty login name is treated as the empty string.
     */
    private long loadSelection() {
        Application context = BizModule.Companion.getApp();

        String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
        if (TextUtils.isEmpty(loginName)) {
            loginName = "";
        }
        if (loginName.equals(this.loginName)) {
            return contractId;
        } else {
            // Storing the name before reading matters: getSelectedContractId below calls back into
            // loadSelection, which then returns early instead of recursing.
            this.loginName = loginName;
        }
        // The stored id is keyed by login name, with 0 when nothing is stored.
        contractId = Prefs.getLong2(context, "futures_view_config_v2", loginName, 0L);
        if (getSelectedContractId() > 0) {
            symbol = getSymbolById(getSelectedContractId());
        } else {
            // Without a usable contract the symbol comes from the string stored under the login
            // name plus "_s", with a fixed default.
            symbol = Prefs.getString2(context, "futures_view_config_v2", loginName + "_s", "f_usd_btc");
        }
        return contractId;
    }

    /**
     * Does nothing when the id is already selected. Otherwise it writes the id, then derives the
     * symbol through getSelectedContractId and writes it only when it differs from the cached one.
     */
    private void saveSelection(long contractId) {
        if (this.contractId == contractId) {
            return;
        }
        this.contractId = contractId;
        Application context = BizModule.Companion.getApp();
        String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
        Prefs.putLong(context, "futures_view_config_v2", loginName, contractId);

        // getSelectedContractId may swap an unknown id for the first listed contract, so the saved
        // symbol follows that result.
        String symbol = getSymbolById(getSelectedContractId());
        if (!this.symbol.equals(symbol)) {
            this.symbol = symbol;
            Prefs.putString(context, "futures_view_config_v2", loginName + "_s", symbol);
        }
    }

    public int getSelectedContractType() {
        int type = -1;
        Contract contract = getSelectedContract();
        if (contract != null) {
            type = contract.getType();
        }
        return type;
    }

    public String getNativeCurrencyMark() {
        String mark = "";
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            mark = coin.getNativeCurrencyMark();
        }
        return mark;
    }

    /**
     * Falls back to "usd" when the cached symbol has no coin.
     */
    public String getQuote() {
        String quote = "usd";
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinBySymbol(this.symbol);
        if (coin != null) {
            quote = coin.getQuote();
        }
        return quote;
    }


    /**
     * Same as getContractName without the coin prefix.
     */
    public static String getContractTitle(long contractId, int type) {
        StringBuilder builder = new StringBuilder();
        String cid = contractId + "";

        //合约类型
        Context context = BizModule.Companion.getApp();
        switch (type) {
            case 1:
                // 当周合约
                builder.append(context.getString(R.string.futures_contract_this_week));
                break;
            case 2:
                // 次周合约
                builder.append(context.getString(R.string.futures_contract_next_week));
                break;
            case 3:
                // 月度合约
                builder.append(context.getString(R.string.futures_contract_month));
                break;
            case 4:
                // 季度合约
                builder.append(context.getString(R.string.futures_contract_quarter));
                break;
        }
        if (cid.length() >= 8 && (DensityUtil2.isCountry(context, "CN") || DensityUtil2.isCountry(context, "TW") || DensityUtil2.isCountry(context, "HK"))) {
            //合约月
            builder.append(cid.substring(4, 8));
        }
        return builder.toString();
    }

    /**
     * Returns null when no coin owns the contract id.
     */
    public String[] getContractDepthLevels(long contractId) {
        String[] levels;
        FuturesCoinItem coin = FuturesCoinManager.instance.getCoinByContractId(contractId);
        if (coin != null) {
            levels = coin.getContractDepthLevel();
        } else {
            levels = null;
        }
        return levels;
    }
}
