/*
 * Request naming a symbol and margin direction to switch to; the reply is empty.
 */
package com.caltezo.biz.bean.swap;

public class FutureSwitchPositionRequest {

    public static class FutureSwitchPositionReq {
        public String symbol;
        public int direction = 1;   //1：逐仓   2：全仓
    }

    public static class FutureSwitchPositionRes {

    }
}
