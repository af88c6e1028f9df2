/*
 * Adapts RxBus.EventCallback for WebSocket handlers: each event delivered to onEvent is passed
 * unchanged to onResp, which subclasses implement.
 */
package com.caltezo.requests.ws;

import com.caltezo.rxutils.RxBus;

public abstract class BaseWsCallback<T> extends RxBus.EventCallback<T> {
    public BaseWsCallback(Object host) {
        super(host);
    }

    @Deprecated
    public BaseWsCallback(Object host, int ev) {
        super(host, ev);
    }

    public BaseWsCallback(Object host, String ev) {
        super(host, ev);
    }

    /**
     * Kept as a thin forwarder so subclasses override onResp only.
     */
    @Override
    public void onEvent(T result) {
        onResp(result);
    }

    protected abstract void onResp(T result);
}
