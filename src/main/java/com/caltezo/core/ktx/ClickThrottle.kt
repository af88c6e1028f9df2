/*
 * Turns a view's clicks into an RxJava stream and calls the listener only when enough clicks
 * gather within one time window.
 */
package com.caltezo.core.ktx

import android.view.View
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 防点击事件,注意事件不能重复注册否则没效果
 */
fun View.throttleClicks(duration: Long, count: Int, listener: View.OnClickListener): Disposable {
    return Flowable.create<Unit>({ emitter ->
        setOnClickListener { emitter.onNext(Unit) }
    }, BackpressureStrategy.LATEST).buffer(duration, TimeUnit.SECONDS, count).subscribe {
        // buffer emits a list once count clicks arrive or duration seconds pass, and only full
        // lists call the listener; with count 2 and duration 1, two clicks inside one window fire
        // once.
        if (it.size == count) {
            listener.onClick(this)
        }
    }
}
