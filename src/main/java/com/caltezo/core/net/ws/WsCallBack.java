/*
 * Extends BaseWsCallback so that a WebSocket failure that is a WsException reaches onFail before
 * the base class handles the error. onFail runs first, then super.onError runs for every error
 * type. SimpleWsCallBack implements onFail by printing the stack trace.
 */
package com.caltezo.core.net.ws;

import com.caltezo.core.app.CoreApplication;
import com.caltezo.requests.NetworkReceiver;
import com.caltezo.requests.ws.BaseWsCallback;

import org.reactivestreams.Subscription;

public abstract class WsCallBack<T> extends BaseWsCallback<T> {


    @Deprecated
    public WsCallBack(Object host, int type) {
        super(host,type);
    }

    public WsCallBack(Object host, String tag) {
        super(host, tag);
    }

    public WsCallBack(Object host) {
        super(host);
    }

    @Override
    public void onSubscribe(Subscription s) {
        super.onSubscribe(s);
        int connType = NetworkReceiver.getNetworkType2(CoreApplication.Companion.getApplication());
        if (connType == 6) {
        }
    }

    @Override
    public void onError(Throwable e) {
        // Other throwables skip onFail and go only to the base handler.
        if (e instanceof WsException) {
            onFail((WsException) e);
        }
        super.onError(e);

    }

    /**
     * Called before the base class handles the error, so state set here is already in place when
     * super.onError runs.
     */
    public abstract void onFail(WsException e);

    public abstract static class SimpleWsCallBack<T> extends WsCallBack<T> {


        public SimpleWsCallBack(Object host) {
            super(host);
        }

        public SimpleWsCallBack(Object host, String tag) {
            super(host, tag);
        }

        @Override
        public void onFail(WsException e) {
            e.printStackTrace();
        }
    }



}
