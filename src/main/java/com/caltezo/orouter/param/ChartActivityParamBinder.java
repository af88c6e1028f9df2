/*
 * Parses the "coinPair" entry into a CoinPairsItem and the "contract" entry into a Contract for
 * ChartActivity. Either may be absent, and a missing one leaves its field as it was.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;

public class ChartActivityParamBinder extends RouteParamBinder<com.caltezo.okex.ui.market.kline.ui.ChartActivity> {

    @Override
    public void bind() {
        if (mBundle.containsKey("coinPair")) {
            mObj.coinPair = parse(com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem.class, "coinPair",  "{}");
        }
        if (mBundle.containsKey("contract")) {
            mObj.contract = parse(com.caltezo.biz.bean.futures.Contract.class, "contract",  "{}");
        }
    }
}
