/*
 * Registers native code with React Native. The package supplies no view managers and a single
 * native module.
 */
package com.caltezo.walletsdk.react

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.caltezo.walletsdk.bridgemodule.OKWalletModule
import java.util.Collections

class WalletReactPackage : ReactPackage {


    override fun createViewManagers(context: ReactApplicationContext?): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return Collections.emptyList()
    }

    override fun createNativeModules(context: ReactApplicationContext?): MutableList<NativeModule> {
        val list = ArrayList<NativeModule>()
        // A new OKWalletModule is built on each call, and the context, which may be null, is
        // passed through unchanged.
        list.add(OKWalletModule(context))
        return list
    }

}
