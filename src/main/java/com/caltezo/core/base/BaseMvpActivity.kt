/*
 * Activity base that owns one presenter for its lifetime and drives it from the lifecycle. The
 * view is attached on create and on every restart, pairing with the detach in onStop, and reload
 * is called on each resume. destroy runs before the super onDestroy. A ClassCastException raised
 * while attaching in onCreate is rethrown as IllegalStateException naming the class.
 */
package com.caltezo.core.base

import android.os.Bundle

/**
 * 基于MVP模式的BaseActivity
 *
 * @see [BaseActivity]
 */
abstract class BaseMvpActivity<V : MvpView, T : Presenter<in V>> : BaseActivity() {

    private val presenter: T = this.createPresenter()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            presenter.attachView(this as V)
        } catch (e: ClassCastException) {
            /**
             * 如果这个Activity未实现mView就报错
             * @see MvpView
             */
            throw IllegalStateException(this.javaClass.simpleName + " no implement mView interface")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onRestart() {
        super.onRestart()
        presenter.attachView(this as V)
    }

    override fun onResume() {
        super.onResume()
        presenter.reload()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    /**
     * 用于绑定Presenter
     */
    abstract fun createPresenter(): T

}
