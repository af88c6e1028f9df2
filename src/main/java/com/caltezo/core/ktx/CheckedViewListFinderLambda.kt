/*
 * Resolves a fixed array of view IDs, in order, through the supplied finder, and stops with
 * notFound's exception at the first ID that finds no view.
 */
package com.caltezo.core.ktx

import android.view.View
import kotlin.reflect.KProperty

internal class CheckedViewListFinderLambda<T>(
        private val ids: IntArray,
        private val finder: (T, Int) -> View?
) : (T, KProperty<*>) -> List<View> {
    override fun invoke(thisRef: T, desc: KProperty<*>): List<View> = ids.map { finder(thisRef, it) ?: notFound(it, desc) }
}
