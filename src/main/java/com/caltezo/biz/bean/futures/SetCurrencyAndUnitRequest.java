package com.caltezo.biz.bean.futures;

/**
 * 本位币切换（美元or跟随交易币种乘数）
 */
public class SetCurrencyAndUnitRequest {
    public static final int TYPE_BIT_UNIT = 19;//修改合约币数量(1～100,000整数)
    public static final int TYPE_BIT_CURRENCY = 20;//修改合约面值（1：usd 2：btcltc）

    /**
     * 类型（1：usd 2：btcltc）
     * value：修改类型对应的值
     */
    public static class SetCurrencyAndUnitReq {
        /**
         * Set to TYPE_BIT_UNIT or TYPE_BIT_CURRENCY; value carries the matching setting as a
         * string.
         */
        public int bit;  // 修改合约币数量: {int}(19); 修改合约面值 {int}(20)
        public String value;
    }

    /**
     * 暂时不用关心结果
     */
    public static class SetCurrencyAndUnitRes {

    }
}
