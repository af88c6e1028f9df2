/*
 * Empty confirmation request paired with a response giving a result code and an error number.
 */
package com.caltezo.biz.bean.futures;

public class ConfirmFutureRequest {

    public static class ConfirmFuturesReq {
    }

    public static class ConfirmFutureRes {
        //0 未满足条件 1 已满足条件
        public int resultCode;
        //手机尾号
        public int errorNum;
    }
}
