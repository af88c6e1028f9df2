// Stand-in for the Bugly crash and upgrade service: remembers its settings, reports nowhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;
    public static String channel;
    public static boolean developmentDevice;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setAppChannel(Context context, String channel) {
        Bugly.channel = channel;
    }
}
