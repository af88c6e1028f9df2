/*
 * Asks for the leverage of a symbol to change. The symbol defaults to an empty string, and the
 * response is empty.
 */
package com.caltezo.biz.bean.swap;

public class FutureChangeLeverRateRequest {

    public static class FutureChangeLeverRateReq {

        public String symbol = "";
        public int leverRate;//杠杆倍率,20/10
    }

    public static class FutureChangeLeverRateRes {
    }
}
