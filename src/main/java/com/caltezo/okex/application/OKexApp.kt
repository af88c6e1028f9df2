/*
 * Tinker application delegate that sets up each process of the app. onBaseContextAttached runs
 * first: it stores the Application, installs MultiDex and Tinker, and registers the feature
 * modules with AppDelegateManager. AppDelegateManager then passes attach, create, terminate,
 * configuration and memory events on to those modules. onCreate does nothing in the LeakCanary
 * analyzer process, runs push and analytics setup in every other process, and does the rest only
 * in the main process. The companion object holds the Application that other code reads through
 * appContext, and the nested types are the listeners that onCreate connects to RxBus, the
 * lifecycle monitors and the loggers.
 */
package com.caltezo.okex.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.util.Log
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.report.DataReporter
import com.caltezo.biz.report.TrackManager
import com.caltezo.biz.report.data.BlockedInfo
import com.caltezo.blockmonitor.BlockMonitor
import com.caltezo.blockmonitor.internal.BlockMonitorContext
import com.caltezo.blockmonitor.core.model.BlockMonitorInfo
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.app2.AppDelegateManager
import com.caltezo.core.lifecycle.ActivityTracker
import com.caltezo.core.net.ws.WsRxEvent
import com.caltezo.core.util.PerformanceMeter
import com.caltezo.core.util.ProcessUtils
import com.caltezo.biz.app.BizModule
import com.caltezo.im.app.ImApplication
import com.caltezo.kyc.settings.KycAppModule
import com.caltezo.otc.app.OtcApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.config.getFacebookAppId
import com.caltezo.okex.config.getQqAppId
import com.caltezo.okex.config.getQqAppKey
import com.caltezo.okex.config.getTwitterConsumerKey
import com.caltezo.okex.config.getWechatAppId
import com.caltezo.okex.config.getWechatAppSecret
import com.caltezo.okex.config.getWeiboAppKey
import com.caltezo.okex.config.getWeiboAppSecret
import com.caltezo.okex.config.getWeiboRedirectUrl
import com.caltezo.okex.util.BuglyHelper
import com.caltezo.okex.util.PushHelper
import com.caltezo.okex.util.UnicornHelper
import com.caltezo.okex.weex.WeexConfigManager
import com.caltezo.okex.weex.image.GlideImageLoader
import com.caltezo.okex.weex.module.WeexEventModule
import com.caltezo.okex.weex.module.WeexNavigatorModule
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.okex.wiget.web.JsBridgeSetup
import com.caltezo.okex.wiget.web.weex.WeexJsBridgeModule
import com.caltezo.requests.LogCollector
import com.caltezo.requests.ServiceManager
import com.caltezo.requests.dns.LookupCostEvent
import com.caltezo.rxutils.RxBus
import com.caltezo.sharesdk.util.ShareConfig
import com.caltezo.utils.AppUtils
import com.caltezo.utils.ContextUtils
import com.caltezo.utils.lifecycle.AppLifecycleListener
import com.caltezo.utils.lifecycle.AppLifecycleMonitor
import com.caltezo.utils.debug.RDebug
import com.caltezo.walletsdk.WalletSdk
import com.orhanobut.logger.LogLevel
import com.orhanobut.logger.Logger
import com.squareup.leakcanary.LeakCanary
import com.taobao.weex.InitConfig
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.common.WXException
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.loader.app.DefaultApplicationLike
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import com.caltezo.orouter.ORouter
import kotlin.properties.Delegates

class OKexApp(application: Application?,
              tinkerFlags: Int,
              tinkerLoadVerifyFlag: Boolean,
              applicationStartElapsedTime: Long,
              applicationStartMillisTime: Long,
              tinkerResultIntent: Intent?)
    : DefaultApplicationLike(application,
        tinkerFlags,
        tinkerLoadVerifyFlag,
        applicationStartElapsedTime,
        applicationStartMillisTime,
        tinkerResultIntent) {

    /**
     * Built on first use in onCreate. onTerminate unregisters this same instance, so the two calls
     * must use this one object.
     */
    private val mActivityLifeCycleCallback by lazy { ActivityPageTracker(FragmentVisibilityTracker()) }

    override fun onCreate() {
        super.onCreate()

        mApplication = application
        // The analyzer process gets no setup at all, not even push or analytics.
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return
        }

        // Push and analytics run in every remaining process, before the main-process check below.
        PushHelper.init(application)

        Analytics.init(application, false, false)

        if (isMainProcess(application)) {

            // ws analyze
            webSocketAnalyze()

            // The modules registered in onBaseContextAttached get their create event here, and
            // only in the main process.
            AppDelegateManager.dispatchCreate()
            mApplication.registerActivityLifecycleCallbacks(mActivityLifeCycleCallback)

            // Once a handler is set, RxJava passes undeliverable errors to RxErrorHandler instead
            // of sending them to the thread's uncaught-exception handler.
            RxJavaPlugins.setErrorHandler(RxErrorHandler)

            AppUtils.init(mApplication)

            ContextUtils.init(application)
            JsBridgeSetup.register()
            initWeex(mApplication)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Installs a VM policy built with no detections, which replaces any policy set
                // before it.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            }

            BuglyHelper.initBugly(application)
            configShareSDK()

            AccountManager.getInstance().reload()

            WsSessionManager.init()

            // The monitor is initialized before addAppLifecycleCallback adds its listener.
            AppLifecycleMonitor.getInstance().init(mApplication)

            // add app lifecycle callback
            addAppLifecycleCallback()

            application.registerActivityLifecycleCallbacks(RDebug.getInstance())

            ServiceManager.getLogger().addListener(RDebugLogger)
            // Each DNS lookup cost posted on RxBus goes to DnsTimeReporter.
            RxBus.toFlowable(LookupCostEvent::class.java).subscribe(DnsTimeReporter)

            // add gesture verify
            ActivityTracker.register(application, GestureVerifyListener())
            TrackManager.init(application)

            // init logger
            Logger.init("okex").methodCount(10).logLevel(LogLevel.FULL)

            if (HomeFeatures.isAltHomeEnabled) {
                UnicornHelper.init(mApplication)
            }

            // The wallet SDK starts last, after the account and socket setup above.
            WalletSdk.initialize(application, WalletHost(mApplication))
        }
    }

    /**
     * Sends each WebSocket event from RxBus to MobclickAgent, with its channel as the event id and
     * its params attached. The two failure channels also report the event's cause as an error.
     */
    private fun webSocketAnalyze() {
        RxBus.toFlowable(WsRxEvent::class.java).subscribe(object : RxBus.EventCallback<WsRxEvent>(appContext) {
            override fun onEvent(event: WsRxEvent) {
                Log.d("okex", "receive event: ${event.channel}")
                MobclickAgent.onEvent(appContext, event.channel, event.params)
                if (event.channel == "web_socket_failed" || event.channel == "web_socket_failedV3") {
                    MobclickAgent.reportError(appContext, event.cause)
                }
            }
        })
    }

    /**
     * The user-agent option is added before the engine starts, and the modules are registered
     * after it. One try block covers all three registrations, so if one throws WXException, the
     * ones after it are skipped.
     */
    private fun initWeex(application: Application) {
        WXEnvironment.addCustomOptions("externalUserAgent", WeexConfigManager.getUserAgent())
        WXSDKEngine.initialize(application,
                InitConfig.Builder()
                        .setImgAdapter(GlideImageLoader())
                        .build())
        try {
            WXSDKEngine.registerModule(WeexJsBridgeModule.MODULE_NAME, WeexJsBridgeModule::class.java)
            WXSDKEngine.registerModule("event", WeexEventModule::class.java)
            WXSDKEngine.registerModule("ok-navigator", WeexNavigatorModule::class.java)
        } catch (e: WXException) {
            e.printStackTrace()
        }
    }

    private fun configShareSDK() {
        // Copies each share key from the config getters into ShareConfig, passing this delegate to
        // every getter.
        ShareConfig.wechatAppId = getWechatAppId(this)
        ShareConfig.wechatAppSecret = getWechatAppSecret(this)
        ShareConfig.qqAppId = getQqAppId(this)
        ShareConfig.qqAppKey = getQqAppKey(this)
        ShareConfig.weiboAppKey = getWeiboAppKey(this)
        ShareConfig.weiboAppSecret = getWeiboAppSecret(this)
        ShareConfig.weiboRedirectUrl = getWeiboRedirectUrl(this)
        ShareConfig.facebookAppId = getFacebookAppId(this)
        ShareConfig.twitterConsumerKey = getTwitterConsumerKey(this)
    }

    /**
     * Starts a block monitor whose threshold depends on device speed: HIGH gives 300, MEDIUM 450
     * and LOW 600. It dumps at an interval of 1000, shows no notification, and stores each block
     * with DataReporter.
     */
    private fun initBlockCanary(context: Context) {
        val performanceLevel = PerformanceMeter.getPerformanceLevel()
        BlockMonitor.install(context, object : BlockMonitorContext() {
            override fun provideBlockThreshold(): Int {
                return when (performanceLevel) {
                    PerformanceMeter.Level.HIGH -> 300
                    PerformanceMeter.Level.MEDIUM -> 450
                    PerformanceMeter.Level.LOW -> 600
                }
            }

            override fun displayNotification(): Boolean {
                return false
            }

            override fun provideDumpInterval(): Int {
                return 1000
            }

            override fun onBlock(context: Context, info: BlockMonitorInfo?) {
                super.onBlock(context, info)
                Log.i("DataReporter", "onBlock()--->")
                // A null info is ignored. Otherwise DataReporter is initialized here if it is not
                // yet, and then the one converted record is saved.
                info?.let {
                    val blockedInfo = BlockedInfo.from(info)
                    if (!DataReporter.isInitialized()) {
                        DataReporter.init(context)
                    }
                    DataReporter.saveBlockedInfos(*arrayOf(blockedInfo))
                }
            }
        }).start()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Removes the same lazy instance that onCreate registered, then tells the modules.
        mApplication.unregisterActivityLifecycleCallbacks(mActivityLifeCycleCallback)
        AppDelegateManager.dispatchTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration and memory events are only passed on to the registered modules.
        AppDelegateManager.dispatchConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppDelegateManager.dispatchLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppDelegateManager.dispatchTrimMemory(level)
    }

    private fun addAppLifecycleCallback() {
        AppLifecycleMonitor.getInstance().addListener(AppLifecycleCallback())
    }

    /**
     * Runs before onCreate. MultiDex is installed before anything that may load classes from
     * secondary dex files. The modules must be registered before dispatchAttachBaseContext so that
     * they receive it.
     */
    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)

        mApplication = application
        MultiDex.install(base)
        Beta.installTinker(this)
        AppDelegateManager.register(
                CoreApplication(mApplication, mBizConfig),
                BizModule(mApplication, mBizConfig),
                ImApplication(mApplication, mBizConfig),
                OtcApp(mApplication, mBizConfig),
                KycAppModule(mApplication, mBizConfig))
        AppDelegateManager.dispatchAttachBaseContext(base)
    }

    /**
     * Whether the given application runs in the main process.
     */
    private fun isMainProcess(application: Application): Boolean {
        // True only when the current process name equals the fixed package name given here; a null
        // name gives false.
        var processName = ProcessUtils.getProcessName(application)
        return TextUtils.equals("com.caltezo.oknodes", processName)
    }

    /**
     * Keeps sockets open only while the app is shown. Leaving at 0 s schedules NetRefreshTask for
     * 10 s; returning at 4 s removes it before it runs, while returning at 12 s finds the sockets
     * closed and connectAll reopens them. When the user is logged in, leaving also records the
     * lock time and returning refreshes the verify due state.
     */
    private class AppLifecycleCallback : AppLifecycleListener {

        /**
         * Bound to the looper of the thread that creates the callback, which is the main thread
         * when onCreate builds it.
         */
        private val handler = Handler()

        /**
         * application switch to background
         */
        override fun onBackground() {
            val manager = AccountManager.getInstance()
            if (manager.isLoggedIn) {
                GestureLockManager.recordLockTime()
            }
            // The sockets are closed 10 s after leaving (NetRefreshTask), not reopened here.
            handler.postDelayed(NetRefreshTask, 10 * 1000)
        }

        /**
         * application back to foreground
         */
        override fun onForeground() {
            val manager = AccountManager.getInstance()
            if (manager.isLoggedIn) {
                GestureLockManager.refreshVerifyDue()
            }

            // Coming back within 10 s cancels the pending NetRefreshTask; the sockets reconnect.
            handler.removeCallbacksAndMessages(null)
            WsSessionManager.connectAll()
        }

        /**
         * A single object, so every post puts the same Runnable instance on the handler.
         */
        private object NetRefreshTask : Runnable {
            override fun run() {
                WsSessionManager.disconnectAll()
            }
        }
    }

    /**
     * Logs a line for any Exception and accepts other throwables without a log. In both cases
     * nothing is rethrown.
     */
    private object RxErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            handleError(throwable)
        }

        private fun handleError(throwable: Throwable) {
            if (throwable is Exception) {
                Log.d("RxJava", "On Handle Exception")
            }
        }
    }

    /**
     * Forwards each log line from ServiceManager's logger to RDebug.
     */
    private object RDebugLogger : LogCollector.LogListener {
        override fun onLog(logContent: String) {
            RDebug.getInstance().log(logContent)
        }
    }

    private object DnsTimeReporter : Consumer<LookupCostEvent> {
        override fun accept(event: LookupCostEvent) {
            reportDnsTime(event)
        }

        // lookups under 15 seconds go to analytics, slower ones to the crash report
        private fun reportDnsTime(event: LookupCostEvent) {
            val costMillis = event.costMillis
            // Example: a cost of 14999 goes to the dns_time event, while 15000 is posted as a
            // caught exception whose message is "15000".
            if (costMillis < 15000) {
                Analytics.onEventValue("dns_time", null, costMillis)
            } else {
                CrashReport.postCatchedException(Throwable(costMillis.toString()))
            }
        }
    }

    private class GestureVerifyListener : ActivityTracker.ActivityCallback {
        /**
         * Runs for each activity that ActivityTracker reports. When a gesture check is due, it
         * routes from that activity to the gesture_verify page.
         */
        override fun onActivity(activity: Activity) {
            if (GestureLockManager.isVerifyDue()) {
                ORouter.create(activity).nav("gesture_verify")
            }
        }
    }

    companion object {
        /**
         * Set in onBaseContextAttached. Reading it, or appContext, before then throws
         * IllegalStateException.
         */
        var mApplication: Application by Delegates.notNull()

        val appContext: Application
            get() = mApplication

        /**
         * The config passed to every module registered in onBaseContextAttached.
         */
        val mBizConfig = OkexConfig

        private val TAG: String = OKexApp::class.java.simpleName

        var isExit: Boolean = false

        /** Set once the main screen has started; a push tapped before that waits for it. */
        var initialized: Boolean = false
    }
}
