// Stand-in for React Native (a script engine host): a package of native modules and views.
package com.facebook.react;

import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext context);

    List<ViewManager<View, ReactShadowNode<?>>> createViewManagers(ReactApplicationContext context);
}
