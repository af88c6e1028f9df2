/*
 * Adapts a finder and one fixed ID into a property initializer that returns the view or null and
 * ignores the property.
 */
package com.caltezo.core.ktx

import android.view.View
import kotlin.reflect.KProperty

internal class ViewFinderLambda<T>(
        private val finder: (T, Int) -> View?,
        private val id: Int
) : (T, KProperty<*>) -> View? {
    override fun invoke(thisRef: T, desc: KProperty<*>): View? = finder(thisRef, id)
}
