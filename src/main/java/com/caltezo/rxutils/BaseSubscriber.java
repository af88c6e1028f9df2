package com.caltezo.rxutils;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscription;

/**
 * A subscriber that remembers its host (mObj). On subscribe it requests everything and registers
 * itself with SubHelper under the host and flag; it leaves SubHelper when the stream ends or is
 * cancelled.
 */
public abstract class BaseSubscriber<T> implements FlowableSubscriber<T>, Disposable {
    public Object mObj;
    public String mFlag;
    private final AtomicReference<Subscription> upstream = new AtomicReference<>();

    public BaseSubscriber(Object host) {
        this(host, null);
    }

    @Deprecated
    public BaseSubscriber(Object host, int id) {
        this(host, String.valueOf(id));
    }

    public BaseSubscriber(Object host, String flag) {
        mObj = host;
        mFlag = flag;
    }

    /** A subscriber subscribed again (a callback kept for each submit) takes the new subscription and cancels the one before. */
    @Override
    public void onSubscribe(Subscription s) {
        Subscription previous = upstream.getAndSet(s);
        if (previous != null) previous.cancel();
        SubHelper.detach(mObj, this);
        SubHelper.add(mObj, mFlag, this);
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        SubHelper.detach(mObj, this);
    }

    @Override
    public void onComplete() {
        SubHelper.detach(mObj, this);
    }

    public void cancel() {
        SubscriptionHelper.cancel(upstream);
        SubHelper.detach(mObj, this);
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        return upstream.get() == SubscriptionHelper.CANCELLED;
    }
}
