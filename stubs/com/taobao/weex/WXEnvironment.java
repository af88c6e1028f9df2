// Stand-in for the Weex SDK (a page engine): its environment and debug switches.
package com.taobao.weex;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static boolean sDebugServerConnectable;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";
    static Application sApplication;
    private static final Map<String, String> options = new HashMap<>();

    public static void addCustomOptions(String key, String value) {
        options.put(key, value);
    }

    public static Application getApplication() {
        return sApplication;
    }
}
