// Stand-in for SoLoader (React Native's native library loader): the engine is the stand-in in stubs/, so there is no native library to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /** Readies the loader for the app's native libraries; the stand-in engine has none. */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
