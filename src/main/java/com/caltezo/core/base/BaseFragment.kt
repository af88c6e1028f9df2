/*
 * Base fragment that inflates getLayoutId, then runs initViews and initListeners once the view
 * exists, and records page stats from attach until after the activity is created. Loading, error
 * and permission callbacks are forwarded to the host activity when it is a BaseActivity.
 * Disposables are handed to that activity's container, so they are cleared on the activity's stop
 * rather than the fragment's. onStop dismisses the activity's loading dialog and unsubscribes the
 * fragment's Rx subscriptions.
 */
package com.caltezo.core.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.profiler.PageStatsManager
import com.caltezo.core.util.ViewUtils
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import pub.devrel.easypermissions.EasyPermissions

/**
 * 所有View层Fragment的基类
 */
abstract class BaseFragment : Fragment(), ViewInitializer, EasyPermissions.PermissionCallbacks {

    val className: String = this.javaClass.name

    override fun onAttach(context: Context?) {
        PageStatsManager.beginTrack(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ORouter and view setup run here, so initViews receives the root inflated by
        // onCreateView.
        ORouter.onCreate(this)
        initViews(view!!, savedInstanceState)
        initListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        notifyViewCreated()
    }

    /**
     * 视图布局完成后结束页面统计
     */
    private fun notifyViewCreated() {
        val view = view
        // With a view, endTrack waits for the callback from ViewUtils.runOnLayout; a fragment
        // without a view ends tracking at once.
        if (view != null) {
            ViewUtils.runOnLayout(view, Runnable { PageStatsManager.endTrack(this@BaseFragment) })
        } else {
            PageStatsManager.endTrack(this)
        }
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews(view: View, savedInstanceState: Bundle?)

    protected open fun initListeners() {}


    override fun onStop() {
        super.onStop()
        showError()
        SubHelper.unsubscribe(this)
    }

    override fun showLoading() {
        // A host that is missing or is not a BaseActivity makes the cast throw. The exception is
        // printed and the call does nothing.
        try {
            (activity as BaseActivity).showLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hideLoading() {
        try {
            (activity as BaseActivity).hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showError() {
        (activity as? BaseActivity)?.showError()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        (activity as? BaseActivity)?.onPermissionsGranted(requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        (activity as? BaseActivity)?.onPermissionsDenied(requestCode, perms)
    }

    fun addDisposable(disposable: Disposable) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).addDisposable(disposable)
        }
    }

}
