/*
 * An RxBus event that carries a channel name and one or two string values stored under the keys
 * "var1" and "var2". check accepts every topic, so it never filters the event out. The cause field
 * starts null and is set by no constructor.
 */
package com.caltezo.core.net.ws;

import com.caltezo.rxutils.RxBus;

import java.util.HashMap;
import java.util.Map;

public class WsRxEvent implements RxBus.CheckableEvent {
    public Throwable cause;
    public Map<String, String> params = new HashMap<>();
    public String channel;

    public WsRxEvent(String channel, String firstValue) {
        this.channel = channel;
        this.params.put("var1", firstValue);
    }

    public WsRxEvent(String channel, String firstValue, String secondValue) {
        this.channel = channel;
        this.params.put("var1", firstValue);
        this.params.put("var2", secondValue);
    }

    @Override
    public boolean check(String topic) {
        return true;
    }
}
