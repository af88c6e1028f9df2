package com.caltezo.core.store

/**
 * Key-value storage: read, write and look up values by key.
 */
interface KeyValueStore {
    /**
     * Get value from storage
     *
     * @param key store key
     * @param T type of value
     * @return data
     */
    operator fun <T> get(key: String): T

    /**
     * Put value to storage
     *
     * @param key store key
     * @param value data
     * @param T type of value
     */
    fun <T> put(key: String, value: T)

    /**
     * 查询键值是否存在
     */
    fun contains(key: String): Boolean
}
