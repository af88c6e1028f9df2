/*
 * Base platform fragment that inflates a subclass layout and drives its own LifecycleRegistry by
 * mirroring each framework callback after super. It brackets page tracking: beginTrack runs on
 * attach and endTrack runs once the activity is created. Subclasses supply getLayoutResId and
 * initView. ORouter.onCreate is called just before initView. Disposables added through
 * addDisposable accumulate until onDestroy disposes them.
 */
package com.caltezo.core.base

import android.app.Fragment
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.profiler.PageStatsManager
import com.caltezo.core.util.ViewUtils
import com.caltezo.orouter.ORouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class OKBaseFragment : Fragment(), LifecycleOwner {

    private var className = this.javaClass.name

    /**
     * Open so subclasses can report a different name; the default is the fully qualified name of
     * the runtime class.
     */
    open fun getClassName(): String = className

    private var disposables: CompositeDisposable? = null

    /**
     * Its state moves only through the overrides below, each of which fires its event after the
     * matching super call.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    override fun onAttach(context: Context) {
        // beginTrack is called before super.onAttach.
        PageStatsManager.beginTrack(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ORouter.onCreate(this)
        initView(view, savedInstanceState)
    }

    protected abstract fun getLayoutResId(): Int
    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ON_CREATE is sent from onActivityCreated, which runs after onViewCreated and initView,
        // rather than from onCreate.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        reportShown()
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Unlike clear, dispose leaves the composite disposed, and any disposable added to it
        // afterwards is disposed at once.
        disposables?.dispose()
    }

    /**
     * Ends page tracking, deferred through the view when there is one.
     */
    private fun reportShown() {
        // With a view, endTrack is posted through ViewUtils.post on it; with no view, endTrack is
        // called at once.
        val v = view
        if (v != null) {
            ViewUtils.post(view!!, Runnable {
                PageStatsManager.endTrack(this@OKBaseFragment)
            })
        } else {
            PageStatsManager.endTrack(this)
        }
    }

    /**
     * The composite is created on the first add.
     */
    fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
