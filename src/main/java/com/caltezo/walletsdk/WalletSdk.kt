/*
 * Keeps the host application and bridge for use across the SDK and starts SoLoader. initialize
 * must run before either lateinit property is read.
 */
package com.caltezo.walletsdk

import android.app.Application
import com.facebook.soloader.SoLoader
import com.caltezo.walletsdk.bridge.AppBridge

object WalletSdk {
    lateinit var appBridge: AppBridge
    lateinit var application: Application
    fun initialize(application: Application, appBridge: AppBridge) {
        this.appBridge = appBridge
        this.application = application
        SoLoader.init(this.application, false)
    }
}
