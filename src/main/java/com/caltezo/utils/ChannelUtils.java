/*
 * Reads the channel meta-data once from the app's own manifest and caches it for the rest of the
 * process.
 */
package com.caltezo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel, read from the manifest meta-data UMENG_CHANNEL ("" when absent).
 */
public final class ChannelUtils {
    private static String sChannel;

    private ChannelUtils() {
    }

    /**
     * Precondition: ContextUtils.init must already have run, because the stored context is used
     * directly. The first result is cached, including "", so later manifest lookups are skipped.
     */
    public static String getChannel() {
        if (sChannel == null) {
            String channel = "";
            Context context = ContextUtils.getContext();
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get("UMENG_CHANNEL") != null) {
                    // String.valueOf is used because Android stores a numeric meta-data value as a
                    // number rather than a String. A value of 1001 comes back as an Integer and
                    // becomes "1001".
                    channel = String.valueOf(meta.get("UMENG_CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, channel stays "" and that is what gets cached.
                e.printStackTrace();
            }
            sChannel = channel;
        }
        return sChannel;
    }

    public static String getChannelId() {
        return getChannel();
    }
}
