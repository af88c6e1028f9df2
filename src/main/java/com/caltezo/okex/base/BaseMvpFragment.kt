/*
 * Base fragment that ties a presenter to the lazy-load lifecycle. The presenter is created when
 * the fragment is built and attached once the view exists. It is reloaded, with Umeng page
 * tracking started, on lazy load, then detached with tracking ended on unload, and destroyed with
 * the fragment.
 */
package com.caltezo.okex.base

import android.os.Bundle
import android.view.View
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.umeng.analytics.MobclickAgent

abstract class BaseMvpFragment<V : MvpView, T : Presenter<in V>> : LazyFragment() {
    /**
     * Runs during base-class construction, before subclass properties are set up, so
     * createPresenter must not rely on the subclass's own fields.
     */
    val presenter = createPresenter()
    abstract fun createPresenter(): T

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            //noinspection unchecked
            presenter.attachView(this as V)
        } catch (e: ClassCastException) {
            // Subclasses must implement the V view interface; a failed cast is reported with the
            // subclass's class name.
            throw IllegalStateException("${javaClass.name} no implement mView interface")
        }
    }

    override fun onLazyLoad() {
        presenter.reload()
        MobclickAgent.onPageStart(className)
    }

    override fun onLazyUnload() {
        presenter.detachView()
        MobclickAgent.onPageEnd(className)
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }
}
