/*
 * Contract for views that can show or hide loading and show errors.
 */
package com.caltezo.core.base

interface MvpView {
    /**
     * 显示加载中
     */
    fun showLoading()

    /**
     * 隐藏加载中
     */
    fun hideLoading()

    /**
     * 显示错误信息
     */
    fun showError()
}
