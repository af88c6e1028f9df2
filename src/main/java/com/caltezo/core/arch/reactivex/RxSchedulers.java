package com.caltezo.core.arch.reactivex;

import io.reactivex.q;

public class RxSchedulers {

    /**
     * Applies the two shown calls to observable, then hands items to consumer and errors to
     * errorConsumer. The caller owns the returned value.
     */
    public static <T> io.reactivex.disposables.b subscribeWithSchedulers(q<T> observable,
                                                               io.reactivex.b.g<T> consumer,
                                                               io.reactivex.b.g<Throwable> errorConsumer) {
        return observable.b(
                io.reactivex.e.a_2.b()).a(
                io.reactivex.android.b.a_2.a()).a(consumer,
                errorConsumer);
    }
}
