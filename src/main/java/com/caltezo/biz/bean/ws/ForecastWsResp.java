package com.caltezo.biz.bean.ws;

/**
 * title: 交割预估价
 **/
public class ForecastWsResp {
    /**
     * Kept as a String, so no parsing or rounding happens here.
     */
    public String forecastPrice; //交割预估价格
}
