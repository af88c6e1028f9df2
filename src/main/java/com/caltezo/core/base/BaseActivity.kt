/*
 * Base activity that fixes the order of page setup and ties shared resources to the lifecycle.
 * Construction starts page-stats tracking, and each onResume calls endTrack. onCreate sets
 * orientation and status bar, lets subclasses read the intent, inflates getLayoutId, passes the
 * activity to ORouter.onCreate and then calls initData, so initData runs after views and intent
 * handling are done. The loading dialog, permission helper and disposable container are created
 * lazily on first use. onStop dismisses the dialog, unsubscribes Rx subscriptions and clears
 * tracked disposables.
 */
package com.caltezo.core.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.profiler.PageStatsManager
import com.caltezo.core.util.StatusBarUtils
import com.caltezo.core.widget.dialog.LoadingDialogManager
import com.caltezo.core.widget.dialog.PermissionHelper
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import pub.devrel.easypermissions.EasyPermissions
import java.util.HashMap

/**
 * 所有页面的基类Activity
 */
abstract class BaseActivity : AppCompatActivity(), ViewInitializer, EasyPermissions.PermissionCallbacks {

    private var loadingDialog: LoadingDialogManager? = null
    private var permissionHelperInstance: PermissionHelper? = null
    private var disposables: CompositeDisposable? = null
    open val activity: Activity = this
    val className: String = this.javaClass.name
    val simpleName = this.javaClass.simpleName

    private val startTimes = HashMap<Activity, Long>()

    init {
        PageStatsManager.beginTrack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        if (null != intent) handleIntent(intent)
        setContentView(getLayoutId())
        ORouter.onCreate(this)
        initData()
    }

    override fun onResume() {
        super.onResume()
        PageStatsManager.endTrack(this)
    }

    override fun onStop() {
        super.onStop()
        // Dismissing the loading dialog on stop keeps it from outliving the visible page.
        // disposeAll uses clear, so later addDisposable calls still work.
        showError()
        SubHelper.unsubscribe(this)
        disposeAll()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // ORouter.onCreate runs again for a reused instance, as in onCreate, after the new intent
        // has been handled.
        ORouter.onCreate(this)
    }

    protected abstract fun getLayoutId(): Int

    private fun setupWindow() {
        // Portrait is forced only when no orientation was requested, so an orientation declared in
        // the manifest or set earlier is kept.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        StatusBarUtils.setStatusBarMode(this, shouldUseStatusBar())
    }

    abstract fun initData()

    /**
     * 要不要使用放在原生的StatusBar,子类可复写设定是否使用状态栏,默认使用
     */
    open fun shouldUseStatusBar() = true

    override fun showLoading() {
        if (loadingDialog == null)
            loadingDialog = LoadingDialogManager()
        loadingDialog?.show(this)
    }

    override fun hideLoading() {
        loadingDialog?.hide()
    }

    override fun showError() {
        loadingDialog?.dismissImmediately()
    }

    /**
     * 处理intent
     */
    protected open fun handleIntent(intent: Intent) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The helper is created on first access and reused, so the granted and denied callbacks share
     * one helper with any requests made through it.
     */
    val permissionHelper: PermissionHelper
        get() {
            if (null == permissionHelperInstance) {
                permissionHelperInstance = PermissionHelper()
            }
            return permissionHelperInstance as PermissionHelper
        }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        permissionHelper.onPermissionsGranted(this, requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        permissionHelper.onPermissionsDenied(this, requestCode, perms)
    }

    fun addDisposable(disposable: Disposable) {
        if (disposables == null)
            disposables = CompositeDisposable()
        disposables?.add(disposable)
    }

    fun disposeAll() {
        disposables?.clear()
    }
}
