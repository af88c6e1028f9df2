/*
 * Single-flag bean whose only field records the delivery state.
 */
package com.caltezo.biz.bean.ws;

public class DelideliveryWsResp {
    public boolean delivery; //是否处于交割
}
