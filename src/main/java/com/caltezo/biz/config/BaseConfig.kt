/*
 * Key-value store over a HashMap that the subclass fills through load during construction. get
 * casts without checking, so a missing key or wrong type fails only where the caller uses the
 * value.
 */
package com.caltezo.biz.config

import com.caltezo.core.store.KeyValueStore
import java.util.HashMap

internal abstract class BaseConfig : ConfigLoader, KeyValueStore {

    private val values = HashMap<String, Any?>()

    init {
        // Runs before subclass property initializers, so load cannot rely on them.
        load(values)
    }

    override fun <T> get(key: String): T {
        return values[key] as T
    }

    override fun <T> put(key: String, value: T) {
        values[key] = value
    }

    override fun contains(key: String): Boolean {
        return values.containsKey(key)
    }

}
