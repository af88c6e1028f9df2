package com.caltezo.core.arch.reactivex;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** The same as {@link RxSchedulers#subscribeWithSchedulers}: work on io, results on the main thread. */
public class RxExecutor {

    public static <T> Disposable executeAsync(Observable<T> observable, Consumer<T> consumer, Consumer<Throwable> errorConsumer) {
        return RxSchedulers.subscribeWithSchedulers(observable, consumer, errorConsumer);
    }
}
