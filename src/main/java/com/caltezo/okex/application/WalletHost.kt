/*
 * Bridges the wallet SDK's AppBridge callbacks to app services: a loading dialog, analytics, the
 * push token, the device id, the share screen, the futures currency name, the locale and the
 * current login token. Most methods just forward to one app helper and keep no state. The one
 * shared state is the dialog field: showWalletDialog creates it, and hideWalletDialog needs it to
 * exist.
 */
package com.caltezo.okex.application

import android.app.Activity
import android.app.Application
import com.facebook.react.bridge.Callback
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.widget.dialog.LoadingDialogManager
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment
import com.caltezo.okex.util.PushHelper
import com.caltezo.orouter.ORouter
import com.caltezo.utils.DeviceUtil
import com.caltezo.walletsdk.bridge.AppBridge
import java.util.Locale

class WalletHost(private val application: Application) : AppBridge {
    override fun getAppId(): String {
        return ""
    }

    /**
     * Set only in showWalletDialog, so calling hideWalletDialog before any show throws
     * UninitializedPropertyAccessException. Each show replaces the field, so a hide reaches only
     * the latest manager.
     */
    lateinit var dialog: LoadingDialogManager //加载弹窗

    override fun showWalletDialog(activity: Activity) {
        dialog = LoadingDialogManager()
        // The message comes from OKexApp.mApplication's resources, not the constructor's
        // application. With cancelable = false, the code expects hideWalletDialog to close it.
        dialog.show(activity, cancelable = false, message = OKexApp.mApplication.resources.getString(R.string.wallet_title))
    }

    override fun hideWalletDialog() {
        dialog.hide()
    }

    override fun trackEvent(name: String, params: HashMap<String, Any>) {
        // Every value is turned to text with toString, so a param "amount" to 5 is sent as
        // "amount" to "5". An empty map goes to the plain onEvent instead.
        val map = params.mapValues { it.value.toString() }
        if (map.isEmpty()) {
            Analytics.onEvent(name)
        } else {
            Analytics.onEventWithAttributes(name, map)
        }
    }

    override fun getPushToken(): String {
        return PushHelper.deviceToken
    }

    override fun getDeviceId(): String {
        return DeviceUtil.getUUID()
    }

    override fun share(activity: Activity, data: String, callback: Callback?) {
        if (callback != null) {
            // ShareFragment.callback is one shared slot. A null callback leaves any earlier
            // callback in place.
            ShareFragment.callback = callback
        }
        // Opens the "share" route with the data as "message" and both isPopImage and isCallback
        // set to true.
        ORouter.create(activity).put("message", data).put("isPopImage", true).put("isCallback", true).nav("share")
    }

    override fun getPriceDesc(): String {
        return FuturesSettings.getCurrencyName(application)
    }

    override fun getLocale(): String {
        // Joins language and country with a dash, e.g. "en-US". A locale with no country gives
        // "en-".
        return "${Locale.getDefault().language}-${Locale.getDefault().country}"
    }

    override fun getLoginToken(): String {
        val token = AccountManager.getInstance().currentAccount.loginToken
        // A null or empty token returns ""; otherwise the token is read again from the current
        // account.
        if (token.isNullOrEmpty()) return ""
        return AccountManager.getInstance().currentAccount.loginToken
    }
}
