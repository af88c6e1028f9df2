// Stand-in for React Native (a script engine host): makes the maps handed back to scripts.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
