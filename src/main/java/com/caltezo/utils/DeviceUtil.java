package com.caltezo.utils;

/**
 * DeviceUtils under the name some callers use.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getUUID() {
        return DeviceUtils.getDeviceId();
    }
}
