// Stand-in for React Native (a script engine host): a script callback handed to native code.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
