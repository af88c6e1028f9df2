// Stand-in for the Qiyu customer-service SDK: keeps its settings and the user; opening the service shows nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static String appKey;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey, Object options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
        Unicorn.imageLoader = imageLoader;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
