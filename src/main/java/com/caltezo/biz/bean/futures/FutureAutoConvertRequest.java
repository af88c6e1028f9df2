/*
 * Turns automatic coin conversion on or off for a symbol; flag starts at FLAG_NO, so a request
 * left unchanged turns it off.
 */
package com.caltezo.biz.bean.futures;

public class FutureAutoConvertRequest {

    public static class FutureAutoConvertReq {
        //是否自动转币，0 不转 1 转
        public static final int FLAG_NO = 0;
        public static final int FLAG_YES = 1;
        public int flag = FLAG_NO;
        public String symbol;
    }

    public static class FutureAutoConvertRes {
    }
}
