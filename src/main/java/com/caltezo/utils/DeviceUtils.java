package com.caltezo.utils;

import android.provider.Settings;

import com.caltezo.core.app.CoreApplication;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Identifiers of this device, as the request headers and the analytics client info send them.
 */
public class DeviceUtils {

    public static String getDeviceId() {
        String id = Settings.Secure.getString(CoreApplication.Companion.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The hardware address of wlan0 as "aa:bb:..", or "" when the system hides it.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
