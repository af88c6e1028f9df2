/*
 * Defines a request that switches automatic conversion on or off for one symbol, and its empty
 * response. The flag is sent as 0 or 1 and defaults to 0.
 */
package com.caltezo.biz.bean.swap;

public class FutureAutoConvertRequest {

    public static class FutureAutoConvertReq {

        public static final int FLAG_NO = 0;
        public static final int FLAG_YES = 1;

        public String symbol;
        public int flag = FLAG_NO;
    }

    public static class FutureAutoConvertRes {

    }
}
