/*
 * A mapping function whose apply ignores its input and always returns null.
 */
package com.caltezo.core.arch.reactivex

import io.reactivex.functions.Function

open class NullMapper<T, R> : Function<T, R> {
    override fun apply(o: T & Any): R? {
        return null
    }
}
