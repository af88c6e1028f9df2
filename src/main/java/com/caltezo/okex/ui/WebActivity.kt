/*
 * Shows a web page inside an AgentWeb container that is built lazily and, on first access, loads
 * getTargetUrl. initData sets up the back button, optional screenshot sharing, WebView settings, a
 * JS interface and an RxBus login listener. The current login token is written into the page's
 * localStorage and passed to a page function on resume, on login and after each page finishes
 * loading, but only when the page host matches one of three configured hosts. Links with the app
 * scheme and weex URLs are routed to native screens, and JS prompts are handed to HandlerRegistry
 * as bridge messages.
 */
package com.caltezo.okex.ui

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.jakewharton.rxbinding2.view.RxView
import com.just.agentweb.AgentWeb
import com.caltezo.biz.common.UrlRouter
import com.caltezo.biz.common.UserAgent
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.ActivityUtil
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.jsbridge.HandlerRegistry
import com.caltezo.okex.R
import com.caltezo.okex.ui.home.view.FootView
import com.caltezo.okex.weex.WeexConfigManager
import com.caltezo.okex.wiget.web.WebViewJsBridge
import com.caltezo.okex.wiget.web.TokenJsInterface
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
class WebActivity : BaseActivity() {

    /**
     * enableSlowWholeDocumentDraw must run before any WebView is created; it lets captureWebView
     * draw the whole document instead of only the visible part.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
    }


    val mAppBar: AppBarView by bindView(R.id.appbar)
    private val mLayoutWeb: FrameLayout by bindView(R.id.fl_web)
    private val mIVShare: ImageView by bindView(R.id.share)
    private val mFootView: FootView by bindView(R.id.foot_view)


    private val layoutId = R.layout.activity_web

    private val mWebViewClient: OkWebViewClient by lazy {
        OkWebViewClient()
    }
    private val mWebChromeClient: OkWebChromeClient by lazy {
        OkWebChromeClient()
    }


    /**
     * Touching this forces mAgentWeb to be built, so it also starts the page load.
     */
    val mBridgeWebViewManager: WebViewJsBridge by lazy {
        WebViewJsBridge(mAgentWeb.webCreator.webView)
    }

    /**
     * The first access builds the container and loads the page, so url must already be set by
     * then; later changes to url are ignored.
     */
    val mAgentWeb: AgentWeb by lazy {
        AgentWeb.with(activity) //传入Activity or Fragment
                .setAgentWebParent(mLayoutWeb, LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(mWebViewClient)//设置 WebViewClient
                .setWebChromeClient(mWebChromeClient) //设置WebChromeClient
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()
                .ready()
                .go(getTargetUrl())
    }

    /**
     * Read only once, by getTargetUrl, when mAgentWeb is first built.
     */
    @JvmField
    var url: String = ""
    @JvmField
    var shareEnabled = false
    @JvmField
    var title: String = ""

    // tag for the event subscriptions, released in onDestroy
    private val lock = Any()

    override fun getLayoutId() = layoutId

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {

        ActivityUtil.setup(this)

        // The activity is left only when mAgentWeb.back() returns false; otherwise the press steps
        // back in web history.
        mAppBar.setBackListener(View.OnClickListener {
            if (!mAgentWeb.back()) {
                hideKeyboardAndGoBack(it)
            }
        })

        // INVISIBLE rather than GONE, so the icon keeps its space in the app bar.
        mIVShare.visibility = if (shareEnabled) View.VISIBLE else View.INVISIBLE
        if (shareEnabled) {
            // throttleFirst drops clicks for 3 seconds after an accepted one, so a double tap
            // makes one capture. If the capture is null, no dialog is shown. The footer bitmap is
            // placed below the page image.
            RxView.clicks(mIVShare).throttleFirst(3, TimeUnit.SECONDS).subscribe {
                val webView = mAgentWeb.webCreator.webView
                val webViewBitmap = captureWebView(webView)
                webViewBitmap?.let {
                    val footViewBitmap = ViewUtils.createBitmap(mFootView)
                    val mergedBitmap = mergeBitmapsVertically(webViewBitmap, footViewBitmap)
                    showShareDialog(this, mergedBitmap, "webShare", "", true)
                }
            }
        }

        // The callback is tagged with lock and removed by SubHelper.unsubscribe(lock) in
        // onDestroy. The reload runs straight away, while the localStorage write from syncToken
        // finishes asynchronously.
        RxBus.observe("ev_account_login").subscribe(object : RxBus.EventCallback<String>(lock) {
            override fun onEvent(data: String?) {
                syncToken {
                    reloadWebToken(it)
                }
                mAgentWeb.webCreator.webView.reload()
            }
        })
        //AgentWebSetting
        val webSetting = mAgentWeb.agentWebSettings.webSettings
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true//适应分辨率
        webSetting.setSupportZoom(true)//设置可以支持缩放
        webSetting.builtInZoomControls = true//设置出现缩放工具
        webSetting.displayZoomControls = false//隐藏webview缩放按钮

        webSetting.userAgentString = UserAgent.get()//自定义UA

        webSetting.javaScriptEnabled = true//是否支持js,默认false
        mAgentWeb.webCreator.webView.addJavascriptInterface(TokenJsInterface(), "native")
        //webview 缓存
        webSetting.domStorageEnabled = true// 开启 DOM storage API 功能
        webSetting.setAppCacheMaxSize(8L * 1024 * 1024)// 设置 Application Caches 缓存大小
        webSetting.setAppCachePath(applicationContext.cacheDir.absolutePath)// 设置缓存路径
        webSetting.allowFileAccess = true// 允许访问文件
        webSetting.setAppCacheEnabled(true)// 开启 Application Caches 功能

    }

    private fun hideKeyboardAndGoBack(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        goBack()
    }

    /**
     * Walks the ContextWrapper chain until it reaches an AppCompatActivity; any other context does
     * nothing.
     */
    private fun Context.goBack() {
        when (this) {
            is AppCompatActivity -> this.onBackPressed()
            is ContextWrapper -> this.baseContext.goBack()
        }
    }


    /**
     * If the host check fails, it returns before the callback runs, so onReloadToken is not called
     * either. A null loginToken is sent as "".
     */
    private fun syncToken(callback: (String) -> Unit = {}) {
        if (!isTrustedPage()) return
        val account = AccountManager.getInstance().currentAccount
        val token = account.loginToken ?: ""
        syncLocalStorage("token", token)
        callback(token)

    }

    private fun isTrustedPage(): Boolean {
        val host = Uri.parse(mAgentWeb.webCreator.webView.url ?: return false).host ?: return false
        return host == Uri.parse("KEY_HOST_URL".require<String>()).host || host == Uri.parse("/".toApiUrl()).host
                || host == Uri.parse("KEY_OKEX_REFER_URL".require<String>()).host
    }

    /**
     * evaluateJavascript returns the value JSON-encoded, so quotes are stripped before comparing.
     * Example: stored abc comes back as "abc" with quotes, which becomes abc, equals the value and
     * skips the write. A missing key returns null, which differs from the value and triggers
     * setItem.
     */
    private fun syncLocalStorage(key: String, value: String) {
        mAgentWeb.webCreator.webView.evaluateJavascript("window.localStorage.getItem('$key');") {
            if (!TextUtils.isEmpty(it)) {
                if (it?.replace("\"", "") == value.replace("\"", "")) {
                    return@evaluateJavascript
                }
            }
            mAgentWeb.webCreator.webView.evaluateJavascript("window.localStorage.setItem('$key','$value');", null)
        }

    }

    /**
     * AgentWeb is resumed before the token sync so the WebView is active when the scripts run.
     */
    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        syncToken {
            reloadWebToken(it)
        }
        super.onResume()
    }

    /**
     * Calls a global onReloadToken that the page itself must define.
     */
    private fun reloadWebToken(token: String) {
        mAgentWeb.webCreator.webView.loadUrl("javascript:onReloadToken('$token')")
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }


    /**
     * The web container is torn down and the bridge released before super runs; the RxBus
     * callbacks are removed last.
     */
    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        mBridgeWebViewManager.release()
        super.onDestroy()
        SubHelper.unsubscribe(lock)
    }

    /**
     * AgentWeb gets the key first, for example to go back in history; only unhandled keys reach
     * the default behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) true else super.onKeyDown(keyCode, event)
    }

    fun getTargetUrl(): String {
        return if (url.isNotEmpty()) {
            val uri = Uri.parse(url)
            if (TextUtils.isEmpty(uri.scheme)) {
                url.toApiUrl()
            } else {
                url
            }
        } else "KEY_HOST_URL".require<String>()
    }

    inner class OkWebViewClient : WebViewClient() {

        /**
         * Example: with scheme S, the URL S+"path" opens "path" through UrlRouter and cancels the
         * WebView load. A weex URL is sent to the "weex" route with the full URL under "url". Any
         * other URL goes to the default handler, and the WebView loads it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val scheme: String = "KEY_APP_URI_SCHEME".require()
            return if (url.startsWith(scheme)) {
                val targetUrl = url.substringAfter(scheme)
                UrlRouter.openUrl(this@WebActivity, targetUrl)
                true
            } else if (WeexConfigManager.isWeexUrl(url)){
                ORouter.create(this@WebActivity)
                        .put("url",url)
                        .nav("weex")
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        /**
         * Runs after every page load so each newly loaded page gets the token in localStorage;
         * onReloadToken is not called here.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            syncToken()
        }


        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)

        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)

        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)

        }

    }


    inner class OkWebChromeClient : WebChromeClient() {
        /**
         * Every prompt is treated as a bridge message. Confirming with "JsBridge" and returning
         * true means no prompt dialog is shown.
         */
        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            HandlerRegistry.handleMessage(mBridgeWebViewManager, message)
            result?.confirm("JsBridge")
            return true
        }

        /**
         * A non-empty title field set on the activity always overrides the page's own title.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            if (this@WebActivity.title.isEmpty()) {
                mAppBar.title = title
            } else {
                mAppBar.title = this@WebActivity.title
            }
        }
    }

    companion object

}
