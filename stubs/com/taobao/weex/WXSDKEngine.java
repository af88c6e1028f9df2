// Stand-in for the Weex SDK (a page engine): keeps the settings and the registered modules.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static InitConfig config;
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void initialize(Application application, InitConfig initConfig) {
        WXEnvironment.sApplication = application;
        config = initConfig;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) throw new WXException("invalid module " + name);
        modules.put(name, moduleClass);
        return true;
    }

    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }

    /**
     * Empty here; Weex reloads its JavaScript framework on this call.
     */
    public static void reload() {
    }
}
