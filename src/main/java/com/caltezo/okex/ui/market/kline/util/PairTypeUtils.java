/*
 * Turns a spot pair item and/or contract into an int pair type by checks in fixed order: swap
 * contract 5, spot pair 1, futures 2, index 4 or 3, none 0. The order decides ties, so a contract
 * with a non-empty contract string returns 5 even when a spot item is also given.
 */
package com.caltezo.okex.ui.market.kline.util;

import android.text.TextUtils;

import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.common.CoinIndexManager;

public class PairTypeUtils {
    public static int getPairType(CoinPairsBean.CoinPairsItem coinPairItem, Contract contract) {
        // 合约(永续)
        if (contract != null && !TextUtils.isEmpty(contract.getContract())) {
            return 5;
        }
        // 币币
        if (coinPairItem != null && !TextUtils.isEmpty(coinPairItem.symbol)) {
            return 1;
        }
        // 期货或指数
        if (contract != null && !TextUtils.isEmpty(contract.getSymbol())) {
            // Any positive type counts as futures before the index lookup.
            if (contract.getType() > 0) {
                // 期货
                return 2;
            }
            // 指数
            if (CoinIndexManager.INSTANCE.hasIndex(contract.getSymbol())) {
                return 4;
            }
            // 指数
            return 3;
        }
        return 0;
    }
}
