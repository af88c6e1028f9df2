/*
 * Request for switching a coin's futures margin mode, with direction defaulting to 1, plus an
 * empty response type kept only as a marker.
 */
package com.caltezo.biz.bean.futures;

/**
 * 合约切仓
 */
public class FutureSwitchPositionRequest {
    /**
     * 请求
     */
    public static class FutureSwitchPositionReq {
        public String symbol; //交易币种
        public int direction = 1;//只支持1-全仓
    }

    /**
     * 已经没有返回内容了，只留下这个单元作为标识
     */
    public static class FutureSwitchPositionRes {

    }
}
