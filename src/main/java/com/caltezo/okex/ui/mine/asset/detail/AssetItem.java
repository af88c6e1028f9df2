package com.caltezo.okex.ui.mine.asset.detail;

public class AssetItem {

    public String totalAmount;
    public String availableAmount;
    public String coinName;
    public String currency;
    public String fullName;
    public String frozenAmount;

    public Double btcValuation;
    public Double usdValuation;
    /**
     * Any value other than 1 is rendered as the offline state in AssetAdapter2.
     */
    public int status;// =1正常, = 0维护
    public int accountType;

    public Long currencyId;

    //future
    public String profitValue;
    public String unprofitValue;
    public String usedMargin;
    public String availableValue;
    public String frozenValue;
    public String extraValue;
    public String extraName;
    public String marginRate;
    public String extraCode;
    public String extraText;
    public double rate;

    public String maintenanceRate;

    /**
     * These flags are separate from withdrawStatus, and setWithdrawStatus does not touch them.
     */
    public boolean canRecharge, canWithdraw, canTransfer, canTrade;
    /** A perpetual-swap row (the swap account lists them among the futures rows). */
    public boolean isSwapItem;
    /** The part of the balance lent out and frozen, counted into the valuation. */
    public double lendFreezeD;

    private int withdrawStatus;

    public int version = 1;

    /**
     * Packs the two flags into withdrawStatus: both true gives 0, address only gives 1, account only
     * gives 2, and neither gives -1.
     */
    public void setWithdrawStatus(boolean canWithdrawAccount, boolean canWithdrawAddress) {
        if (canWithdrawAccount && canWithdrawAddress) {
            withdrawStatus = 0;
        } else if (!canWithdrawAccount && canWithdrawAddress) {
            withdrawStatus = 1;
        } else if (canWithdrawAccount && !canWithdrawAddress) {
            withdrawStatus = 2;
        } else {
            withdrawStatus = -1;
        }
    }

    /**
     * Returns 0 for a new item until setWithdrawStatus is called, the same code as account plus
     * address.
     */
    public int getWithdrawStatus() {
        return withdrawStatus;
    }

}
