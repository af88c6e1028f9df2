package com.caltezo.okex.config

import com.caltezo.core.store.KeyValueStore
import java.util.Properties

/**
 * The app's config store, read by every module through biz/config. It starts with the values of
 * okex.properties (shipped beside this class): true/false become Boolean, whole numbers Int,
 * other numbers Double, the rest String.
 */
object OkexConfig : KeyValueStore {

    private val values = HashMap<String, Any?>()

    init {
        val props = Properties()
        OkexConfig::class.java.getResourceAsStream("okex.properties")?.use { props.load(it.reader(Charsets.UTF_8)) }
        for (key in props.stringPropertyNames()) {
            val text = props.getProperty(key).trim()
            values[key] = when {
                text == "true" || text == "false" -> text.toBoolean()
                text.toIntOrNull() != null -> text.toInt()
                text.toDoubleOrNull() != null && text.any { it.isDigit() } -> text.toDouble()
                else -> text
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String): T = values[key] as T

    override fun <T> put(key: String, value: T) {
        values[key] = value
    }

    override fun contains(key: String): Boolean = values.containsKey(key)
}
