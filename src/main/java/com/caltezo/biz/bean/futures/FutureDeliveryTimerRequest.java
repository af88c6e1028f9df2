/*
 * Fetches a delivery timer value for a contract id passed as text.
 */
package com.caltezo.biz.bean.futures;

public class FutureDeliveryTimerRequest {

    public static class FutureDeliveryTimerReq {
        public String contractId;
    }

    public static class FutureDeliveryTimerRes {
        public long timer;
    }
}
