@file:JvmName("RxClick")

package com.caltezo.rxutils

import android.view.View
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Sets a click listener that passes on the first click and drops repeats within half a second.
 */
fun View.rxClick(listener: View.OnClickListener): Disposable {
    return Flowable.create<Unit>({ emitter ->
        setOnClickListener { emitter.onNext(Unit) }
    }, BackpressureStrategy.LATEST).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
        listener.onClick(this)
    }
}

fun View.onClick(listener: View.OnClickListener): Disposable = rxClick(listener)
