/*
 * Callback used to request that content be loaded again.
 */
package com.caltezo.core.base

interface ReloadListener {
    /**
     * 重新加载
     */
    fun reload()
}
