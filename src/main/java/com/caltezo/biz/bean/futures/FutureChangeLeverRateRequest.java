/*
 * Sets the leverage multiple for a symbol, which starts as an empty string; the response is empty.
 */
package com.caltezo.biz.bean.futures;

public class FutureChangeLeverRateRequest {

    public static class FutureChangeLeverRateReq {
        //杠杆倍数
        public int leverRate;
        public String symbol = "";
    }

    public static class FutureChangeLeverRateRes {
    }
}
