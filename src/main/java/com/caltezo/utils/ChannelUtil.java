package com.caltezo.utils;

/**
 * ChannelUtils under the name some callers use.
 */
public final class ChannelUtil {
    private ChannelUtil() {
    }

    public static String getCurrentChannel() {
        return ChannelUtils.getChannel();
    }
}
