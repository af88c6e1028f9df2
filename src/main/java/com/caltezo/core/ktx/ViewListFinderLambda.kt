/*
 * Maps each ID, in order, to the finder's result and keeps null entries for missing views instead
 * of failing.
 */
package com.caltezo.core.ktx

import android.view.View
import kotlin.reflect.KProperty

internal class ViewListFinderLambda<T>(
        private val ids: IntArray,
        private val finder: (T, Int) -> View?
) : (T, KProperty<*>) -> List<View?> {
    override fun invoke(thisRef: T, desc: KProperty<*>): List<View?> = ids.map { finder(thisRef, it) }.toList()
}
