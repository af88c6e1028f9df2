/*
 * Listens for connectivity broadcasts and republishes them on RxBus. Every change posts
 * "ev_network_change", followed by "ev_network_none" when no network is connected. register
 * registers one lazily built instance. getNetworkType2 reads the active network from
 * ConnectivityManager and, for mobile data, the radio type from TelephonyManager.
 */
package com.caltezo.requests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.caltezo.rxutils.RxBus;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * The holder class creates the instance on the first register call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final NetworkReceiver INSTANCE = new NetworkReceiver();
    }

    private NetworkReceiver() {
    }

    public static void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.INSTANCE, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            RxBus.post("ev_network_change");
            // The change event is always posted first, so a subscriber to both sees the change
            // before the none event.
            if (getNetworkType2(context) == 6) {
                RxBus.post("ev_network_none");
            }
        }
    }

    // 1: WiFi, 2/3/4: mobile, 5: other, 6: none
    public static int getNetworkType2(Context context) {
        // Stays 5 for a connected network whose type name is neither WIFI nor MOBILE.
        int netType = 5;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not yet connected, gives 6.
        if (networkInfo != null && networkInfo.isConnected()) {
            String netTypeName = networkInfo.getTypeName();
            if (netTypeName.equalsIgnoreCase("WIFI")) {
                // WiFi
                netType = 1;
            } else if (netTypeName.equalsIgnoreCase("MOBILE")) {
                // 移动数据
                netType = getMobileNetworkType(context);
            }
        } else {
            netType = 6;
        }
        return netType;
    }

    /**
     * Maps the telephony radio type to 4 (GPRS, EDGE, CDMA, iDEN, 1xRTT), 3 (UMTS, HSPA
     * family, EVDO 0/A/B, eHRPD), 2 (LTE) or 5 (anything else).
     */
    private static int getMobileNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Any radio type not listed in these cases falls through to the default of 5.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 4;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // 4G
                return 2;

            // 未知
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return 5;
        }
    }
}
