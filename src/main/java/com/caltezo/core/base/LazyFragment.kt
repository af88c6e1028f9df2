/*
 * Fragment base that loads content only while it is started and both visibility flags hold, and
 * unloads when any of them drops. Every change to started, userVisible or visibleHint goes through
 * onRefresh2. That method calls onLazyLoad or onLazyUnload only when loaded changes, notifies the
 * single visible listener with the new state, and unsubscribes Rx subscriptions on unload.
 */
package com.caltezo.core.base

import com.caltezo.rxutils.SubHelper

/**
 * 懒加载基类
 * @see BaseFragment
 */
abstract class LazyFragment : BaseFragment() {

    /**
     * 页面可见性变化监听
     */
    interface VisibleListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    private var userVisible: Boolean = false
    private var visibleHint: Boolean = false
    private var loaded: Boolean = false
    private var started: Boolean = false
    private var visibleListener: VisibleListener? = null

    fun isLoaded() = loaded

    fun isStarted() = started

    override fun setUserVisibleHint(value: Boolean) {
        // A platform visibility hint also sets visibleHint to true.
        updateUserVisibility(value, true)
    }

    fun setVisibleHintInternal(value: Boolean) {
        visibleHint = value
        onRefresh2()
    }

    fun updateUserVisibility(userVisibleHint: Boolean, visibleHint: Boolean) {
        super.setUserVisibleHint(userVisibleHint)
        // Reads back the value the super call stored, rather than using the argument.
        userVisible = this.userVisibleHint
        this.visibleHint = visibleHint

        onRefresh2()
    }

    private fun onRefresh2() {
        // For example, after onStart with both flags true, the first pass loads once. A second
        // pass keeps loaded true and does nothing, and onStop then unloads.
        if (started && userVisible && visibleHint) {
            if (!loaded) {
                // 激活懒加载展示
                loaded = true
                onLazyLoad()
                // 回调可见性变化
                if (visibleListener != null) {
                    visibleListener!!.onVisibilityChanged(loaded)
                }
            }
        } else {
            if (loaded) {
                // 取消激活
                loaded = false
                onLazyUnload()
                // 回调可见性变化
                if (visibleListener != null) {
                    visibleListener!!.onVisibilityChanged(loaded)
                }
                //取消激活销毁RxJava
                SubHelper.unsubscribe(this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
        onRefresh2()
    }

    override fun onStop() {
        super.onStop()
        started = false
        onRefresh2()
    }

    /**
     * 是否被加载了数据
     */
    fun isDataLoaded(): Boolean {
        return loaded
    }

    /**
     * 设置页面可见性监听
     */
    fun addVisibleListener(listener: VisibleListener) {
        visibleListener = listener
    }

    /**
     * 页面可见时调用,用于懒加载
     */
    abstract fun onLazyLoad()

    /**
     * 取消激活事件
     */
    abstract fun onLazyUnload()

}
