/*
 * One open swap position for display. Numeric values arrive as text through setters and are parsed
 * by SwapOrderBean.parseStringToDouble, so null or empty text becomes zero, and counts are cast to
 * int; margin rate, position margin rate and profit rate are stored multiplied by 100. Each rate
 * getter takes a flag that returns either that percent or the rate divided back by 100, and the
 * contract name is derived from the contract code when asked.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import com.caltezo.biz.swap.settings.SwapViewConfig;

@Keep
public class SwapPositionBean {
    private String coinName;
    private String contract;//合约code
    private int posQty;//占用 持仓张数
    private int availableNum;//可平 持仓张数
    private double openPriceAvg;//开仓均价
    private double lastPrice;//最新标记价格
    private double unitAmount;//合约面值
    private int leverRate;//杠杆倍数

    private double profit;//可平仓盈亏
    private double profitUnReal;//未实现盈亏
    private double settleProfit;//已结算盈亏
    private double profitRate;//收益率

    private double settlePrice;//交割均价
    /**
     * Margin mode and side are set as int directly, not parsed from text.
     */
    private int marginMode;// 保证金模式 1逐仓 2全仓
    private int side;//下单的方向 1开多  2开空
    private double estimateLiquidatePrice;//预估强平价
    private double marginRate;//保证金率
    private double posMargin;// 占用保证金	金额  类型 positionMarginRate

    //保证金率在全仓/逐仓都需要精确到小数点后两位  如果是逐仓 保证金率是0

    public void setMarginMode(int marginMode) {
        this.marginMode = marginMode;
    }

    public int getMarginMode() {
        return marginMode;
    }

    /**
     * Count text such as "3.0" becomes 3; fractional text is cut toward zero by the int cast.
     */
    public void setAvailableNum(String availableNum) {
        this.availableNum = (int) SwapOrderListResp.SwapOrderBean.parseStringToDouble(availableNum);
    }

    public int getAvailableNum() {
        return availableNum;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinName() {
        return coinName;
    }


    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getContract() {
        return contract;
    }


    /**
     * Computed on each call from the current contract code, not cached.
     */
    public String getContractName() {
        return SwapViewConfig.getEndTitle(contract);
    }


    public void setEstimateLiquidatePrice(String estimateLiquidatePrice) {
        this.estimateLiquidatePrice = SwapOrderListResp.SwapOrderBean.parseStringToDouble(estimateLiquidatePrice);
    }

    public double getEstimateLiquidatePrice() {
        return estimateLiquidatePrice;
    }


    public void setLastPrice(String lastPrice) {
        this.lastPrice = SwapOrderListResp.SwapOrderBean.parseStringToDouble(lastPrice);
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLeverRate(String leverRate) {
        this.leverRate = (int) SwapOrderListResp.SwapOrderBean.parseStringToDouble(leverRate);
    }

    public int getLeverRate() {
        return leverRate;
    }

    /**
     * Kept as a percent, e.g. "0.05" is stored as 5.0 and getMarginRate(false) returns 0.05 again.
     */
    public void setMarginRate(String marginRate) {
        this.marginRate = transformRate(SwapOrderListResp.SwapOrderBean.parseStringToDouble(marginRate));
    }

    /**
     * kb true gives the stored percent, false the rate divided back by 100.
     */
    public double getMarginRate(boolean kb) {
        return kb ? marginRate : reTransformRate(marginRate);
    }

    public void setOpenPriceAvg(String openPriceAvg) {
        this.openPriceAvg = SwapOrderListResp.SwapOrderBean.parseStringToDouble(openPriceAvg);
    }

    public double getOpenPriceAvg() {
        return openPriceAvg;
    }


    public void setPosMargin(String posMargin) {
        this.posMargin = SwapOrderListResp.SwapOrderBean.parseStringToDouble(posMargin);
    }

    public double getPosMargin() {
        return posMargin;
    }

    /**
     * Occupied contract count, parsed and then truncated to int like availableNum.
     */
    public void setPosQty(String posQty) {
        this.posQty = (int) SwapOrderListResp.SwapOrderBean.parseStringToDouble(posQty);
    }

    public int getPosQty() {
        return posQty;
    }

    /**
     * Same times-100 storage as marginRate, into the field declared just below these accessors.
     */
    public void setPositionMarginRate(String positionMarginRate) {
        this.positionMarginRate = transformRate(SwapOrderListResp.SwapOrderBean.parseStringToDouble(positionMarginRate));
    }

    public double getPositionMarginRate(boolean kb) {
        return kb ? positionMarginRate : reTransformRate(positionMarginRate);
    }

    /**
     * Declared after its accessors, which Java allows; only setPositionMarginRate writes it.
     */
    private double positionMarginRate;


    public void setProfit(String profit) {
        this.profit = SwapOrderListResp.SwapOrderBean.parseStringToDouble(profit);
    }

    public double getProfit() {
        return profit;
    }

    /**
     * Profit rate text like "-0.2" is stored as -20.0, so getProfitRate(true) yields a percent
     * figure and false yields -0.2.
     */
    public void setProfitRate(String profitRate) {
        this.profitRate = transformRate(SwapOrderListResp.SwapOrderBean.parseStringToDouble(profitRate));
    }

    public double getProfitRate(boolean kb) {
        return kb ? profitRate : reTransformRate(profitRate);
    }

    public void setProfitUnReal(String profitUnReal) {
        this.profitUnReal = SwapOrderListResp.SwapOrderBean.parseStringToDouble(profitUnReal);
    }

    public double getProfitUnReal() {
        return profitUnReal;
    }

    public void setSettlePrice(String settlePrice) {
        this.settlePrice = SwapOrderListResp.SwapOrderBean.parseStringToDouble(settlePrice);
    }

    public double getSettlePrice() {
        return settlePrice;
    }

    public void setSettleProfit(String settleProfit) {
        this.settleProfit = SwapOrderListResp.SwapOrderBean.parseStringToDouble(settleProfit);
    }

    public double getSettleProfit() {
        return settleProfit;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getSide() {
        return side;
    }

    public void setUnitAmount(String unitAmount) {
        this.unitAmount = SwapOrderListResp.SwapOrderBean.parseStringToDouble(unitAmount);
    }

    public double getUnitAmount() {
        return unitAmount;
    }


    /**
     * Same multiply by 100 as SwapOrderBean.transformRate; 100f widens to exactly 100.0.
     */
    public double transformRate(double rate) {
        return rate * 100f;
    }

    /**
     * Divides by 100 to recover the parsed rate, up to double rounding.
     */
    public double reTransformRate(double rate) {
        return rate / 100F;
    }
}
