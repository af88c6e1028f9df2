/*
 * getDeviceId prefers ANDROID_ID. When that is empty it uses an id kept in the private
 * "device_info" preferences, creating and saving a random one the first time. The result is cached
 * in a static field. getMac reads the current Wi-Fi connection info and returns "" for any missing
 * piece or a SecurityException. requestPermissions leaves both the check and the request to the
 * supplied listener.
 */
package com.caltezo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identity: a device id (ANDROID_ID, else a random id kept in the app's preferences) and
 * the Wi-Fi MAC address.
 */
public final class DeviceUtils {

    /** How a screen asks for and checks runtime permissions. */
    public interface PermissionListener {
        void requestPermissions(Activity activity, String... perms);

        boolean hasPermissions(Context context, String... perms);
    }

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static String sDeviceId;

    private DeviceUtils() {
    }

    /** Asks for the phone-state permission the device id may use, unless it is granted. */
    public static void requestPermissions(Activity activity, PermissionListener listener) {
        String perm = Manifest.permission.READ_PHONE_STATE;
        // Requests only when the permission is not already granted. How the request is made is up
        // to the listener.
        if (!listener.hasPermissions(activity, perm)) {
            listener.requestPermissions(activity, perm);
        }
    }

    /**
     * Synchronized, so concurrent first calls compute and store the id only once. After that the
     * cached value is returned without touching settings or preferences.
     */
    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            Context context = ContextUtils.getContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID both count as missing.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = prefs.getString(KEY_DEVICE_ID, null);
                if (id == null) {
                    // The random UUID's 36 characters minus its 4 dashes leave a 32-character hex
                    // id.
                    id = UUID.randomUUID().toString().replace("-", "");
                    // apply() writes in the background. Later calls in this process read sDeviceId
                    // and do not reread the preferences.
                    prefs.edit().putString(KEY_DEVICE_ID, id).apply();
                }
            }
            sDeviceId = id;
        }
        return sDeviceId;
    }

    public static String getDevId() {
        return getDeviceId();
    }

    public static String getMac() {
        try {
            WifiManager wifi = (WifiManager) ContextUtils.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // Returns "" when there is no WifiManager, no connection info, or no MAC, so callers
            // never get null.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }
}
