// Stand-in for React Native (a script engine host): a module scripts can call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
