/*
 * Fills the given map with config entries, and BaseConfig calls it once while it is being
 * constructed.
 */
package com.caltezo.biz.config

internal interface ConfigLoader {
    fun load(values: MutableMap<String, Any?>)
}
