/*
 * Pairs an empty confirmation request with a response that reports a result code and an error
 * count.
 */
package com.caltezo.biz.bean.swap;

public class ConfirmFutureRequest {

    public static class ConfirmFuturesReq {

    }

    public static class ConfirmFutureRes {

        public int resultCode;
        public int errorNum;
    }
}
