package com.caltezo.core.base

/**
 * V is contravariant, so a Presenter<MvpView> can be used where a presenter for a subtype is
 * expected.
 */
interface Presenter<in V : MvpView> {
    /**
     * 绑定view
     *
     * @param view 要绑定的view
     */
    fun attachView(view: V)

    /**
     * 重新加载
     */
    fun reload()

    /**
     * 解除绑定
     */
    fun detachView()

    fun destroy()
}
