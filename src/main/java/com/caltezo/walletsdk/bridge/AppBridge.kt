package com.caltezo.walletsdk.bridge

import android.app.Activity
import com.facebook.react.bridge.Callback

/**
 * What the wallet screens ask of the host app (WalletHost): account, device, locale, share,
 * analytics and the loading dialog.
 */
interface AppBridge {
    fun getAppId(): String

    fun showWalletDialog(activity: Activity)

    fun hideWalletDialog()

    fun trackEvent(name: String, params: HashMap<String, Any>)

    fun getPushToken(): String

    fun getDeviceId(): String

    fun share(activity: Activity, data: String, callback: Callback?)

    fun getPriceDesc(): String

    fun getLocale(): String

    fun getLoginToken(): String
}
