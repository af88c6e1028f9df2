/*
 * Hosts one Weex page whose address or template text is held in weexUrl, and forwards the activity
 * lifecycle to the page's WXSDKInstance. initData decides whether to enable remote debugging, then
 * loadPage builds a fresh instance and either renders it from a URL or renders weexUrl as template
 * text. Render callbacks place the produced view in the container and, only in debug mode, show
 * toasts. A local debug receiver turns refresh and framework-reload broadcasts into refresh, which
 * rebuilds the instance through loadPage. onDestroy unregisters that receiver and drops both
 * listeners.
 */
package com.caltezo.okex.weex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.FrameLayout
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import java.net.URL

class WeexActivity : BaseActivity(), IWXRenderListener {
    private val layoutId = R.layout.activity_weex
    override fun getLayoutId(): Int = layoutId
    val mLayoutWeex: FrameLayout by bindView(R.id.fl_weex_container)

    /**
     * Holds the single live page; createInstance and destroyInstance replace it, and each
     * lifecycle override skips forwarding while it is null.
     */
    private var instance: WXSDKInstance? = null
    /**
     * Assigned only through registerDebugReceiver and cleared by unregisterReceiver, so it is
     * non-null only while a receiver is registered.
     */
    protected var receiver: BroadcastReceiver? = null
        private set

    /**远程请求Weex网址**/
    @JvmField
    var weexUrl: String = ""

    /**是否启用调试模式，默认不启用**/
    @JvmField
    var debugEnabled: Boolean = false

    override fun initData() {
        if (isUrlEmpty()) {
            return
        } else {
            // If initData already runs on the UI thread, this block runs at once, so instance
            // exists by the onActivityCreate call below; otherwise that call finds null and is
            // skipped.
            runOnUiThread {
                if (debugEnabled) {
                    val url = URL(weexUrl)
                    configureRemoteDebug(
                        true,
                        false,
                        url.host
                    )
                    registerDebugReceiver(receiver, null)
                    // Runs after the environment flags are set, so the reloaded engine picks up
                    // the debug settings before loadPage renders.
                    WXSDKEngine.reload()
                }
                loadPage()
            }
            instance?.onActivityCreate()
        }
    }

    fun configureRemoteDebug(sDebugServerConnectable: Boolean, sRemoteDebugMode: Boolean, host: String) {
        WXEnvironment.sDebugServerConnectable = sDebugServerConnectable;
        WXEnvironment.sRemoteDebugMode = sRemoteDebugMode;
        WXEnvironment.sRemoteDebugProxyUrl = "ws://" + host + ":8088/debugProxy/native";
    }

    fun registerDebugReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?) {
        // A null argument falls back to a new DebugReceiver, and either way the chosen receiver is
        // stored for unregisterReceiver.
        this.receiver = if (receiver != null) receiver else DebugReceiver()
        val filter = if (filter != null) filter else IntentFilter()
        filter.addAction("DEBUG_INSTANCE_REFRESH")
        filter.addAction("js_framework_reload")
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver!!, filter);
    }

    fun unregisterReceiver() {
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver!!)
            this.receiver = null
        }
        // Clearing both listeners means a broadcast that still reaches DebugReceiver no longer
        // triggers refresh.
        reloadListener = null
        refreshListener = null
    }

    private fun loadPage() {
        if (isUrlEmpty()) return
        createInstance()
        val uri = Uri.parse(weexUrl)
        val scheme = uri.scheme
        // Both http and https schemes start with "http" and are fetched; anything else, including
        // a string with no scheme, is passed to render as template source.
        if (scheme != null && scheme.startsWith("http")) {
            renderByUrl(weexUrl)
        } else {
            renderTemplate(weexUrl)
        }
    }

    private fun isUrlEmpty() = weexUrl.length <= 0

    /**
     * 刷新当前路由
     */
    open fun refresh() {
        loadPage()
    }

    open fun destroyInstance() {
        if (instance != null) {
            // The listener is detached before destroy so the old instance no longer calls back
            // into this activity.
            instance!!.registerRenderListener(null)
            instance!!.destroy()
            instance = null
        }
    }

    open fun createInstance() {
        // Each load starts from a new instance, so refresh fully replaces the previous page.
        destroyInstance()
        instance = WXSDKInstance(this /* context */)
        instance!!.registerRenderListener(this)
    }

    private fun renderByUrl(url: String) {
        instance?.renderByUrl(localClassName, url,null, null, WXRenderStrategy.APPEND_ASYNC)
    }

    private fun renderTemplate(template: String) {
        instance?.render("WeexPage",template, null, null, WXRenderStrategy.APPEND_ASYNC)
    }

    override fun onRefreshSuccess(wxInstance: WXSDKInstance, width: Int, height: Int) {
        if(debugEnabled)"onRefreshSuccess-> width:$width  height:$height".showToastText()
    }

    override fun onException(wxInstance: WXSDKInstance, errorCode: String?, msg: String?) {
        if(debugEnabled)"onException-> errorCode:$errorCode  msg:$msg".showToastText()
    }

    override fun onViewCreated(wxInstance: WXSDKInstance, view: View) {
        // Clearing first keeps a refreshed page from being stacked on top of the old view.
        mLayoutWeex.removeAllViews()
        mLayoutWeex.addView(view)
    }

    override fun onRenderSuccess(wxInstance: WXSDKInstance?, width: Int, height: Int) {
        if(debugEnabled)"onRenderSuccess-> width:$width  height:$height".showToastText()
    }

    override fun onStart() {
        super.onStart()
        if (instance != null) {
            instance!!.onActivityStart()
        }
    }

    override fun onResume() {
        super.onResume()
        if (instance != null) {
            instance!!.onActivityResume()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        instance?.onActivityBack()
    }

    override fun onPause() {
        super.onPause()
        if (instance != null) {
            instance!!.onActivityPause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (instance != null) {
            instance!!.onActivityStop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance != null) {
            instance!!.onActivityDestroy()
        }
        unregisterReceiver()
    }

    open interface FrameworkReloadListener {
        fun onReload()
    }

    open interface InstanceRefreshListener {
        fun onRefresh()
    }

    protected inner class DebugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both actions end in refresh, one through each listener; any other action is ignored.
            if (intent.action == "DEBUG_INSTANCE_REFRESH") {
                refreshListener?.onRefresh()
            } else if (intent.action == "js_framework_reload") {
                reloadListener?.onReload()
            }
        }
    }

    private var reloadListener: FrameworkReloadListener? = object : FrameworkReloadListener {
        override fun onReload() {
            refresh()
        }
    }

    private var refreshListener: InstanceRefreshListener? = object : InstanceRefreshListener {
        override fun onRefresh() {
            refresh()
        }
    }

    companion object
}
