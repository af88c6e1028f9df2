/*
 * Base activity that calls PageStatsManager.beginTrack when the instance is constructed and
 * endTrack on every onResume. It applies status bar styling and passes itself to ORouter.onCreate,
 * both on create and on each new intent. Permission results go to EasyPermissions, and its grant
 * and deny callbacks are handed to a PermissionHelper created on first use. Rx subscriptions
 * registered through addDisposable are cleared on every onStop. The toolbar home item acts as
 * back.
 */
package com.caltezo.core.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.caltezo.core.profiler.PageStatsManager
import com.caltezo.core.util.StatusBarUtils
import com.caltezo.core.widget.dialog.PermissionHelper
import com.caltezo.orouter.ORouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import pub.devrel.easypermissions.EasyPermissions

abstract class OKBaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    private var className: String = javaClass.name
    private var simpleName: String = javaClass.simpleName
    private var permissionHelperInstance: PermissionHelper? = null

    private var disposables: CompositeDisposable? = null

    /**
     * Subclasses override this to return false; onCreate passes the result to
     * StatusBarUtils.applyStatusBar.
     */
    open fun isStatusBarEnabled(): Boolean {
        return true
    }

    /**
     * Runs during construction, before onCreate or any other lifecycle callback.
     */
    init {
        PageStatsManager.beginTrack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyStatusBar(this, isStatusBarEnabled())

        ORouter.onCreate(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Repeats the create-time ORouter call for intents delivered to an already existing
        // instance.
        ORouter.onCreate(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the activity calls endTrack
        // again after the single beginTrack.
        PageStatsManager.endTrack(this)
    }

    override fun onStop() {
        super.onStop()
        // CompositeDisposable.clear disposes everything added so far but keeps the container
        // usable, so addDisposable still works after a restart.
        disposeAll()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        // Only the up/home item is treated as back; any other item, or a null item, falls through
        // to super.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this activity as the receiver is what routes results to onPermissionsGranted and
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Created on first access and then reused for the life of the activity.
     */
    val permissionHelper: PermissionHelper
        get() {
            if (permissionHelperInstance == null) {
                permissionHelperInstance = PermissionHelper()
            }
            return permissionHelperInstance as PermissionHelper
        }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        permissionHelper.onPermissionsGranted(this, requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        permissionHelper.onPermissionsDenied(this, requestCode, perms)
    }

    fun addDisposable(disposable: Disposable) {
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(disposable)
    }

    /**
     * Does nothing if addDisposable was never called.
     */
    fun disposeAll() {
        if (disposables != null) {
            disposables!!.clear()
        }
    }
}
