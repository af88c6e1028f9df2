/*
 * Subscribes an Observable so its upstream work runs on the RxJava io scheduler while the item and
 * error consumers run on the Android main thread, returning the Disposable to cancel it.
 */
package com.caltezo.core.arch.reactivex;

import io.reactivex.Observable;

public class RxSchedulers {

    public static <T> io.reactivex.disposables.Disposable subscribeWithSchedulers(Observable<T> observable,
                                                               io.reactivex.functions.Consumer<T> consumer,
                                                               io.reactivex.functions.Consumer<Throwable> errorConsumer) {
        return observable.subscribeOn(
                io.reactivex.schedulers.Schedulers.io()).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(consumer,
                errorConsumer);
    }
}
