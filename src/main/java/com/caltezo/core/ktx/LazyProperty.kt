/*
 * Read-only delegate that runs its initializer on the first read and caches the result for later
 * reads.
 */
package com.caltezo.core.ktx

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LazyProperty<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    /**
     * This sentinel lets a cached null differ from a value not yet computed.
     */
    private object Uninitialized

    private var value: Any? = Uninitialized

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        // If the initializer throws, value stays Uninitialized, so the next read retries.
        if (value == Uninitialized) {
            value = initializer(thisRef, property)
        }
        return value as V
    }
}
