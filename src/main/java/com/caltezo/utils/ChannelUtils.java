package com.caltezo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.caltezo.core.app.CoreApplication;

/**
 * The distribution channel, from the manifest meta-data "CHANNEL"; "" when it is not set.
 */
public class ChannelUtils {

    public static String getChannelId() {
        try {
            Context context = CoreApplication.Companion.getAppContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
