/*
 * Adapts the instant-messaging module to the app's lifecycle delegate. The Application is stored
 * in the companion object when attachBaseContext runs. In onCreate, the Hyphenate EMClient and
 * then ImManager are initialized, but only when the current process name matches the package name,
 * that is, in the main process. The remaining lifecycle hooks do nothing.
 */
package com.caltezo.im.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.caltezo.core.app2.BaseAppDelegate
import com.caltezo.core.store.KeyValueStore
import com.caltezo.im.manager.ImManager
import kotlin.properties.Delegates

/**
 * Desc: 即时通讯模块适配器
 */
class ImApplication(
    application: Application,
    bizConfig: KeyValueStore
) : BaseAppDelegate(application, bizConfig) {

    override fun attachBaseContext(base: Context) {
        // Other code can reach the Application through AppHolder.application only after this
        // assignment; a read before it throws IllegalStateException.
        AppHolder.mApp = application
    }

    override fun onForeground() {
    }

    override fun onBackground() {
    }

    override fun onTrimMemory(level: Int) {
    }

    override fun onCreate() {
        initImSdk()
    }

    override fun onLowMemory() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    private fun initImSdk() {
        var pid = android.os.Process.myPid()

        var processAppName: String? = getProcessNameByPid(pid)

        // 只在主进程中初始化
        if (processAppName == null || !processAppName.equals(application.packageName, ignoreCase = true)) {
            Log.e("TAG", "enter the service process!")
            return
        }

        // The options are set before EMClient.init receives them, and ImManager is initialized
        // only after EMClient.
        val options = EMOptions()
        options.setAutoTransferMessageAttachments(true)
        options.setAutoDownloadThumbnail(true)
        options.autoLogin = true
        options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
        EMClient.getInstance().init(application, options)
        ImManager.getInstance().init(application)
    }

    private fun getProcessNameByPid(pid: Int): String? {
        var processName: String? = null
        var activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running processes for the entry whose pid matches the caller's.
        var processes = activityManager.getRunningAppProcesses().iterator()
        while (processes.hasNext()) {
            var processInfo = processes.next()
            try {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName
                    // Returns at the first match; if nothing matches, the loop ends and null is
                    // returned.
                    return processName
                }
            } catch (e: Exception) {
            }
        }
        return processName
    }

    companion object AppHolder {
        /**
         * The notNull delegate throws on any read made before a value has been assigned.
         */
        var mApp: Application by Delegates.notNull()
        val application: Application
            get() = mApp
    }
}
