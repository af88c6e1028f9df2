/*
 * Asks for the delivery timer of one contract, sent as a string id, and receives the timer as a
 * long.
 */
package com.caltezo.biz.bean.swap;

public class FutureDeliveryTimerRequest {

    public static class FutureDeliveryTimerReq {
        public String contractId;
    }

    public static class FutureDeliveryTimerRes {
        public long timer;
    }
}
