/*
 * Adapts BaseSubscriber's stream callbacks to two abstract hooks. Each onNext value goes to
 * onResponse, and onError runs the superclass handling before onException. The boolean results are
 * not used here.
 */
package com.caltezo.requests;

import com.caltezo.rxutils.BaseSubscriber;

public abstract class BaseHttpCallback<T> extends BaseSubscriber<T> {

    public BaseHttpCallback(Object host) {
        super(host);
    }

    @Deprecated
    public BaseHttpCallback(Object host, int id) {
        super(host, id);
    }

    public BaseHttpCallback(Object host, String flag) {
        super(host, flag);
    }

    @Override
    public void onNext(T value) {
        onResponse(value);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        onException(throwable);
    }

    public abstract boolean onResponse(T resp);

    public abstract boolean onException(Throwable throwable);
}
