package com.caltezo.walletsdk.bridgemodule

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * The wallet scripts' native module, registered by WalletReactPackage.
 */
class OKWalletModule(private val context: ReactApplicationContext?) : NativeModule {
    override fun getName(): String = "OKWallet"
}
